package unnamed;

import com.cytavex.android.smarthome.data.entity.Widget;

import java.util.List;

/**
 * Widgets keyed by int id, listable in full or filtered by device id.
 */
public interface WidgetStore {

	Widget getWidget(int widgetId);

	List<Widget> listWidgets();

	List<Widget> listWidgetsByDevice(String type);

	void saveWidget(Widget widget);

	void deleteWidget(int widgetId);
}
