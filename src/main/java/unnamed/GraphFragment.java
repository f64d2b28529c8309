/*
 * Shows a landscape line chart of one device's logged state values over a selectable time window.
 * refresh2 loads the device first, then loadGraphData fetches log entries, keeps the device's
 * graph infos whose state key matches the requested type, adds a colored header label for each and
 * plots the DOUBLE_VALUE ones through drawGraph. A spinner picks one of graphPeriods and resets
 * the window to end at now, while chart range values pass through adjustWindow, which recenters
 * the window and reloads when it moves far enough. onParamsReady must have run before refresh2 and
 * before data arrives, since deviceId, state type and color are read then.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;
import com.cytavex.android.smarthome.data.control.UIGraphType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GraphFragment extends TaskFragment implements RangeSetter {
  /**
   * Static, so shared by every instance: refresh2's device load sets it and loadGraphData reads
   * its graph infos.
   */
  protected static Device device;
  
  /**
   * Indexed by spinner position, so its order must match R.array.graph_modes; a position beyond
   * the fourth entry would throw IndexOutOfBoundsException.
   */
  static List<GraphPeriod> graphPeriods = new LinkedList<>();

  static {
    // Durations are milliseconds, e.g. 12 hours is 43,200,000; each pattern becomes the axis label
    // format via updateWindow.
    graphPeriods.add(new GraphPeriod(1001, 1000 * 60 * 60 * 12, "HH:mm d MMM"));
    graphPeriods.add(new GraphPeriod(1002, 1000 * 60 * 60 * 24, "HH:mm d MMM"));
    graphPeriods.add(new GraphPeriod(1003, 1000 * 60 * 60 * 24 * 7, "y, w"));
    // 1000L makes the product long: 31 days is 2,678,400,000 ms, above Integer.MAX_VALUE, so int
    // arithmetic would overflow, while the week's 604,800,000 still fits.
    graphPeriods.add(new GraphPeriod(1004, 1000L * 60 * 60 * 24 * 31, "y, MMM"));
  }
  String deviceId;
  String graphStateType;
  String graphColor;
  View rootView;
  LineChart chart;
  LinearLayout titlesHeader;
  /**
   * Anchor time captured at view creation and at each spinner selection, not the live clock;
   * labels and adjustWindow's future clamp compare against it.
   */
  long now;
  long windowStart = 0;
  long windowEnd = 0;
  FrameLayout progressView;
  private Spinner modeSpinner;
  /**
   * Set once the first load ends, successful or not; before that, spinner selections reset the
   * view without fetching.
   */
  boolean loaded2 = false;
  boolean simpleGraph = false;

  final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm d MMM");
  /**
   * Defaults to the 12-hour entry; the static initializer has filled the list before instance
   * fields run, so get(0) is valid.
   */
  GraphPeriod period = graphPeriods.get(0);

  @Override
  public final void init(Connector cn, HostCallbacks a) {
    super.init(cn, a);
  }

  @Override
  public final void onResume() {
    super.onResume();
    //activity
    HostCallbacks a = getHostCallbacks();

    a.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    a.showProgress();
  }

  @Override
  public final void onPause() {
    super.onPause();
    resetOrientation();
  }

  @Override
  public final boolean keepOnConfigChange() {
    // Restores portrait before deferring to the superclass; the failure callbacks call this to
    // leave landscape.
    resetOrientation();
    return super.keepOnConfigChange();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Anchors the default 12-hour window so windowStart and windowEnd are set before refresh2 uses
    // them.
    now = System.currentTimeMillis();
    updateWindow();
    rootView = inflater.inflate(R.layout.local_fragment_graph, container, false);
    //loading indicator
    progressView = (FrameLayout) rootView.findViewById(R.id.graph_progress);
    
    titlesHeader = (LinearLayout) rootView.findViewById(R.id.graph_titles_header);
    
    backButton = (TextView) rootView.findViewById(R.id.graph_back);
    return rootView;
  }
  private TextView backButton;

  @Override
  public final void refresh2() {
    if(getActivity().findViewById(R.id.sliding_up_layout) != null)
      getActivity().findViewById(R.id.sliding_up_layout).setVisibility(View.GONE);
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        resetOrientation();
        getHostCallbacks().clearBackStack();
      }
    });
    // The device must be loaded first because loadGraphData reads its graph infos; the log request
    // is issued from onSuccess.
    showLoading();//show loading indicator
    //issue request for device
    runTask(new DeviceLoadTask(new FutureCallback<Device>() {

      @Override
      public void onSuccess(Device result) {
        device = result;
        //issue request for graph data
        loadGraphData();
      }

      @Override
      public void onFailure(Throwable t) {
        keepOnConfigChange();
      }
    }, getSession(),getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId));

    chart = new LineChart(getActivity(), "");
    chart.getStyle().horizontalLabelsColor = getResources().getColor(R.color.graph_view_hor_labels_color);
    chart.getStyle().verticalLabelsColor = getResources().getColor(R.color.graph_view_ver_labels_color);
    chart.getStyle().textColor = Color.WHITE;
    chart.getStyle().horizontalLinesColor = getResources().getColor(R.color.graph_view_hor_lines);
    
    chart.rangeListener=this;
    chart.showPoints=true;
    chart.fillArea=false;
    //set initial vertical limits until data is loaded
    chart.setVerticalRange(10, 0);
    
    chart.setScalable(false);
    
    chart.labelFormatter = new LabelFormatter() {

      @Override
      public String formatLabel(double value, boolean isHorisontal) {
        // Horizontal values are epoch milliseconds and exactly now prints the localized now
        // string; vertical values get one decimal in the default locale, e.g. 21.347 becomes 21.3.
        if(isHorisontal) {
          Date date = new Date((long) value);
          if((long)value==now)
            return getString(R.string.now);
          else
            return dateFormat.format(date);
        } else
          return String.format("%.1f", value);
      }
    };
    
    chart.pointRadius = 7.0f;
    
    // Initial view of 11 hours ending at now, given as start plus length; loadGraphData replaces
    // it with the period window.
    chart.setViewport(now-DateUtils.HOUR_IN_MILLIS*11, DateUtils.HOUR_IN_MILLIS*11);
    
    ((LinearLayout) rootView.findViewById(R.id.graph)).addView(chart);
    
    modeSpinner = (Spinner) rootView.findViewById(R.id.graph_mode);
    if(simpleGraph) {
      modeSpinner.setVisibility(View.GONE);
    }
    
    ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.graph_spinner_header, 
        getResources().getStringArray(R.array.graph_modes));
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
    
    modeSpinner.setAdapter(spinnerAdapter);
    modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View v, int pos,
          long id) {
        now = System.currentTimeMillis();
        period = graphPeriods.get(pos);

        updateWindow();

        // Old series belong to the previous window, and loadGraphData never clears them itself.
        chart.clearSeries();//clear all points
        chart.setViewport(windowStart, period.durationMs);//apply new time interval
        chart.scrollable = !simpleGraph;
        if(loaded2)
          loadGraphData();//reload data
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  /**
   * Portrait counterpart of onResume, also hiding host progress; runs on pause, on back and via
   * keepOnConfigChange.
   */
  final void resetOrientation() {
    getHostCallbacks().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    getHostCallbacks().hideProgress();
  }

  /**
   * Example, 24-hour period and now = T: windowStart = T - 86,400,000 and windowEnd = T.
   */
  final void updateWindow() {
    dateFormat.applyPattern(period.datePattern);
    windowStart = now - period.durationMs;
    windowEnd = now;
  }

  protected final void loadGraphData() {
    showLoading();
    // Requests one extra period beyond each edge: with 12 hours and window [T-12h, T], from is
    // T-24h and to is T+12h; deviceId fills the last argument.
    runTask(new LogLoadTask(new FutureCallback<List<LogEntry>>() {

      @Override
      public void onSuccess(final List<LogEntry> result) {
        if(progressView != null)
          progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        ViewUtils.setHidden(progressView, true);

        //extract data for necessary graph
        List<UIGraphInfo> graphInfos = new ArrayList<>();
        // TextUtils.equals treats two nulls as equal, so with no gr_state_type, infos with a null
        // state key match.
        for (UIGraphInfo graphInfo : device.getGraphInfo()) {
          if (TextUtils.equals(graphInfo.getStateKey(), GraphFragment.this.graphStateType)) {
            graphInfos.add(graphInfo);
          }
        }
        //show graph icons and titles
        Spannable wordtoSpan;
        String textTitle;
        // Each translated title followed by one space, e.g. temperature and humidity give
        // temperature humidity with a trailing space.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < graphInfos.size(); i++) {
          sb.append(GraphFragment.this.translateTitle(graphInfos.get(i).getTitle()) + " ");
        }
        wordtoSpan = new SpannableString(sb.toString());
        textTitle = sb.toString();
        
        titlesHeader.removeAllViews();
        for (int i = 0; i < graphInfos.size(); i++) {

          GradientDrawable graph_icon = (GradientDrawable) GraphFragment.this.getResources().getDrawable(R.drawable.graph_header_icon);
          // All labels and series share the single gr_color param; Color.parseColor throws
          // IllegalArgumentException for an unrecognized string.
          Integer color_ = Color.parseColor(graphColor);
          TextView t = new TextView(GraphFragment.this.getActivity());
          t.setTextColor(color_);
          graph_icon.setColor(color_);

          t.setText(GraphFragment.this.translateTitle(graphInfos.get(i).getTitle()));

          ForegroundColorSpan fcs = new ForegroundColorSpan(color_);

          //color this title inside the combined header text
          int pos = textTitle.indexOf(GraphFragment.this.translateTitle(graphInfos.get(i).getTitle()));
          wordtoSpan.setSpan(fcs, textTitle.indexOf(GraphFragment.this.translateTitle(graphInfos.get(i).getTitle())), pos + GraphFragment.this.translateTitle(graphInfos.get(i).getTitle()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

          // Only DOUBLE_VALUE infos are plotted, each from entries holding its own state key;
          // other types still get a header label.
          if(graphInfos.get(i).getGraphType().equals(UIGraphType.DOUBLE_VALUE)) {
            GraphFragment.this.drawGraph(filterByState(result, graphInfos.get(i).getStateKey()), color_, graphInfos.get(i).getStateKey());//construct path for loaded data
          }
          LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lay.setMargins(10, 0, 10, 0);
          t.setCompoundDrawablesWithIntrinsicBounds(graph_icon, null, null, null);
          t.setLayoutParams(lay);
          titlesHeader.addView(t);
        }

        //adjust graph to currently set limitations
        chart.setViewport(windowStart, period.durationMs);

        chart.showRunningPoint = windowEnd >= now;//if we look at the most recent data - we will draw running point

        if(progressView != null)
          progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        ViewUtils.setHidden(progressView, true);
        
        chart.loading=false;

        // loaded2 enables spinner reloads; the superclass's loaded is set only on this success
        // path.
        loaded2 = true;
        GraphFragment.super.loaded = true;
      }

      @Override
      public void onFailure(Throwable t) {
        if(progressView != null)
          progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        ViewUtils.setHidden(progressView, true);
        chart.loading = false;
        // Set even on failure so a later spinner change retries the load.
        loaded2 = true;
        keepOnConfigChange();
      }
    }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), windowStart - period.durationMs, windowEnd + period.durationMs, deviceId));
    
  }

  @Override
  public final void onParamsReady(Map<String, String> params) {
    deviceId = params.get("deviceId");
    graphStateType = params.get("gr_state_type");
    graphColor = params.get("gr_color");
    simpleGraph = params.containsKey("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH");
  }

  @Override
  public final void onMenuOption(MenuOption o) {

  }

  private void showLoading() {
    if(progressView != null)
      progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
    ViewUtils.setHidden(progressView, false);
  }

  /**
   * Only the exact title pressure is localized; others pass through. title must be non-null since
   * equals is called on it.
   */
  String translateTitle(String title) {
    if(title.equals("pressure"))
      return getString(R.string.atmospheric_pressure);
    else
      return title;
  }

  /**
   * Plots one series; empty data draws nothing and leaves the vertical range unchanged. Each call
   * sets that range, so with several DOUBLE_VALUE infos the last call's range is kept.
   */
  void drawGraph(List<LogEntry> data, int color, String dataType) {
    AppLogger.debug("SCAN", "graph color = 0x" + Integer.toHexString(color));
    SeriesStyle ss = new SeriesStyle(color, 14);
    if(data.size() != 0) {
      AppLogger.debug("SCAN", " graph got " + data.size() + " items");
      for(LogEntry ll : data) {
        AppLogger.debug("SCAN", " value=" + ll.getState().get(dataType));
      }
      double first = NumberParser2.parseLenient(data.get(0).getState().get(dataType));
      double last = NumberParser2.parseLenient(data.get(data.size() - 1).getState().get(dataType));
      double yMax = Math.max(first, last);
      double yMin = Math.min(first, last);
      // A single entry gets a second slot, filled below with the same value 1 ms later, so the
      // series has two points.
      PointBase[] points = new PointBase[data.size() == 1 ? 2 : data.size()];
      for(int i = 0; i < data.size(); ++i) {
        points[i] = new PointBase(data.get(i).getDateAndTime().getTime(), NumberParser2.parseLenient(data.get(i).getState().get(dataType)));
        yMax = Math.max(yMax, NumberParser2.parseLenient(data.get(i).getState().get(dataType)));
        yMin = Math.min(yMin, NumberParser2.parseLenient(data.get(i).getState().get(dataType)));
      }
      if(data.size() == 1) {
        points[1] = new PointBase(points[0].x + 1, NumberParser2.parseLenient(data.get(0).getState().get(dataType)));
      }
      //pad the value range: 10% above, 20% below
      double range = yMax - yMin;
      // Example: values 20 to 30 give range 10, so max 31 and min 18. Equal values give range 0:
      // 21.5 rounds outward to 21 and 22, but 20 leaves both limits at 20.
      yMax = yMax + range * .1;
      yMin = yMin - range * .2;

      yMin = Math.floor(yMin);
      yMax = Math.ceil(yMax);
      chart.setVerticalRange(yMax, yMin);
      
      Series sss = new Series("data", ss, points);
      sss.charts.add(chart);
      chart.series.add(sss);
      chart.redraw();
    }
  }

  /**
   * Keeps, in input order, entries whose state map has the key, even with a null value; returns a
   * new list.
   */
  static List<LogEntry> filterByState(List<LogEntry> entries, String type) {
    List<LogEntry> res = new LinkedList<>();
    for(LogEntry e : entries) {
      if(e.getState().containsKey(type)) {
        res.add(e);
      }
    }
    for (LogEntry l : res) {
      AppLogger.debug("LOG", "value = " + l.getState().get(type) + " : time = " + l.getDateAndTime());
    }
    return res;
  }

  @Override
  public final void setMin(double lim) {
    adjustWindow(lim);
  }

  /**
   * Reloads only when lim lies at least half a period outside the window; loadGraphData fetches a
   * full extra period past each edge, so smaller moves stay inside requested data.
   */
  private void adjustWindow(double lim) {
    //handle new value
    boolean reload = false;
    // Example, 12-hour period, window [N-12h, N]: lim = N-20h is at or below N-18h, so the window
    // becomes [N-26h, N-14h].
    if((long)lim <= windowStart-period.durationMs/2) {
      windowStart = (long) lim-period.durationMs/2;
      windowEnd = (long) lim+period.durationMs/2;
      reload = true;
    } else if((long)lim >= windowEnd+period.durationMs/2) {
      windowStart = (long) lim-period.durationMs/2;
      windowEnd = (long) lim+period.durationMs/2;
      if(windowEnd>now) {//we are in the future - not allowed
        windowEnd = now;
        windowStart = windowEnd - period.durationMs;
      }
      reload = true;
    }
    if(reload) {
      showLoading();
      chart.clearSeries();
      chart.loading = true;
      loadGraphData();
    }
  }

  @Override
  public final void setMax(double value) {
    adjustWindow(value);
  }
}
