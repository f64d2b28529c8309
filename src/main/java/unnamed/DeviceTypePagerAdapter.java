/*
 * Builds one ViewPager page for each DeviceInstruction, showing its image and name. Pages are
 * inflated when the pager asks for them and removed from the container when it discards them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public final class DeviceTypePagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this with the caller's list and keeps that list itself, so the page
     * count follows the caller's list.
     */
    private List<DeviceInstruction> types = new ArrayList<>();
    private Context context;

    public DeviceTypePagerAdapter(Context context, List<DeviceInstruction> types) {
        this.types = types;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return types.size();
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // The object returned by instantiateItem is the page view itself, so identity with the
        // view is the match.
        return arg0.equals(arg1);
    }

    @SuppressLint("InflateParams")
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and added to the container by hand below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.local_fr_devices, null);

        ImageView ivTaskItem = (ImageView) itemView.findViewById(R.id.device_imageview);
        DeviceInstruction item = types.get(position);
        TextView name = (TextView) itemView.findViewById(R.id.device_name_view);
        // imageRes is used as a drawable resource id.
        ivTaskItem.setImageDrawable(context.getResources().getDrawable(item.imageRes));
        name.setText(item.name);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
