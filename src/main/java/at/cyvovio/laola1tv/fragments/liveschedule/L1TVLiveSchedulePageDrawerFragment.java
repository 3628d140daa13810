/*
 * Shows a live stream schedule grouped into day sections inside a drawer page, together with a
 * horizontal editorial row, a horizontal day picker and a filter grid that can be shown or hidden.
 * When the page definition arrives, the raw stream list is filtered by the current sport, grouped
 * by calendar day in list order, and flattened into one list where each Date header is followed by
 * that day's items; the same days feed the day picker. Choosing a filter rebuilds that flattened
 * list from the kept raw list, and picking a day scrolls the schedule list to its header. The
 * chosen filter and the filter grid's visibility are kept in the saved instance state.
 */
package at.cyvovio.laola1tv.fragments.liveschedule;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.analytics.L1TVTracker;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVLiveSchedulePageDef;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsSidebarPageFragment;
import at.cyvovio.laola1tv.fragments.liveschedule.adapters.L1TVLiveScheduleDaysRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.liveschedule.adapters.L1TVLiveScheduleFilterRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.liveschedule.adapters.L1TVLiveScheduleRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.IL1TVOnDateClickListener;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.IL1TVOnLiveScheduleFilterClickListener;
import at.cyvovio.laola1tv.ui.L1TVMultiContentSwipeRefreshLayout;
import at.laola1ui.views.LaolaDrawerLayoutWithHorizontalSupport;

import butterknife.BindInt;
import butterknife.BindView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * live schedule fragment wrapper for drawer fragments.
 */
public class L1TVLiveSchedulePageDrawerFragment extends
    L1TVAbsSidebarPageFragment implements IL1TVOnDateClickListener,
    IL1TVOnLiveScheduleFilterClickListener {

  /**
   * Key of the filter that lets every sport pass; it has the same value as the first key that
   * createFilters puts in the map, and it is compared ignoring case.
   */
  private static final String FILTER_ALL_SPORTS = "AllSports";
  private static final String EXTRA_FILTERNAME = "extra_filtername";
  private static final String EXTRA_FILTERVISIBILITY = "extra_filtervisibility";
  @BindInt(R.integer.liveschedule_filter_grid_cols)
  int gridCols;
  @BindView(R.id.livestreamRecyclerView)
  RecyclerView mLiveScheduleRecyclerView;
  @BindView(R.id.editorialRecyclerView)
  RecyclerView mEditorialRecyclerView;
  @BindView(R.id.daysRecyclerView)
  RecyclerView mDaysRecyclerView;
  @BindView(R.id.filterRecyclerView)
  RecyclerView mFilterRecylcerView;
  @BindView(R.id.filterButton)
  ImageView mFilterButton;
  private L1TVLiveScheduleRecyclerViewAdapter mLiveScheduleRecyclerViewAdapter;
  private L1TVLiveScheduleRecyclerViewAdapter mEditorialRecyclerViewAdapter;
  private L1TVLiveScheduleDaysRecyclerViewAdapter mDaysRecyclerViewAdapter;
  private L1TVLiveScheduleFilterRecyclerViewAdapter mFilterRecyclerViewAdapter;
  /**
   * Unfiltered streams from the last loaded page, kept so a filter change can regroup them without
   * loading the page again; null until onPageLoadingFinished has run.
   */
  private List<L1TVAbsContentDef> rawLiveStreamList;
  private String currentFilter = FILTER_ALL_SPORTS;

  private LinearLayoutManager llmLive;

  /**
   * Mixes Date headers and content items: each Date is followed by that day's items, e.g. [D1, a,
   * b, D2, c] with D1 and D2 as Date objects. The same instance goes to the adapter every time and
   * is cleared and refilled in place.
   */
  private ArrayList liveStreamListWithDateSections = new ArrayList();
  /**
   * Days in section order, handed to the days adapter and also refilled in place.
   */
  private ArrayList<Date> dayFilterList = new ArrayList<>();

  private L1TVMultiContentSwipeRefreshLayout mSwipeRefreshLayout; //Container Layout for the whole page


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mSwipeRefreshLayout = (L1TVMultiContentSwipeRefreshLayout) super
        .onCreateView(inflater, container, savedInstanceState);
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setSwipeableChildren(R.id.livestreamRecyclerView);
      mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    // The saved filter key is restored here, so any later grouping uses it; the visibility value
    // is the View constant stored in onSaveInstanceState.
    if (savedInstanceState != null) {
      this.currentFilter = savedInstanceState.getString(EXTRA_FILTERNAME);
      mFilterRecylcerView.setVisibility(savedInstanceState.getInt(EXTRA_FILTERVISIBILITY));
    }

    createView();
    return mSwipeRefreshLayout;
  }

  private void createView() {
    // 1: live stream items, 0: editorial items
    mLiveScheduleRecyclerViewAdapter = new L1TVLiveScheduleRecyclerViewAdapter(1);
    // Both content adapters share the page's item click listener, while the days and filter
    // adapters call back into this fragment.
    mLiveScheduleRecyclerViewAdapter.setOnContentClickListener(getPageItemClickListener());
    mEditorialRecyclerViewAdapter = new L1TVLiveScheduleRecyclerViewAdapter(0);
    mEditorialRecyclerViewAdapter.setOnContentClickListener(getPageItemClickListener());
    mDaysRecyclerViewAdapter = new L1TVLiveScheduleDaysRecyclerViewAdapter();
    mDaysRecyclerViewAdapter.setDateClickListener(this);
    mFilterRecyclerViewAdapter = new L1TVLiveScheduleFilterRecyclerViewAdapter();
    mFilterRecyclerViewAdapter.setFilterClickListener(this);

    // recyclerview setup
    llmLive = new LinearLayoutManager(getActivity());
    // The vertical layout manager is kept in a field because onDateSelected scrolls through it.
    llmLive.setOrientation(LinearLayoutManager.VERTICAL);
    mLiveScheduleRecyclerView.setLayoutManager(llmLive);
    mLiveScheduleRecyclerView.setAdapter(mLiveScheduleRecyclerViewAdapter);

    LinearLayoutManager llmEditorial = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.HORIZONTAL, false);
    mEditorialRecyclerView.setLayoutManager(llmEditorial);
    mEditorialRecyclerView.setAdapter(mEditorialRecyclerViewAdapter);
    llmEditorial.setAutoMeasureEnabled(true);


    LinearLayoutManager llmDays = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.HORIZONTAL, false);
    mDaysRecyclerView.setLayoutManager(llmDays);
    mDaysRecyclerView.setAdapter(mDaysRecyclerViewAdapter);
    llmDays.setAutoMeasureEnabled(true);

    // The column count comes from the integer resource set by the view binding.
    GridLayoutManager llmFilter = new GridLayoutManager(getActivity(), gridCols);
    mFilterRecylcerView.setLayoutManager(llmFilter);
    mFilterRecylcerView.setAdapter(mFilterRecyclerViewAdapter);
    llmFilter.setAutoMeasureEnabled(true);

    mFilterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button only toggles the grid; choosing a filter hides it again in onFilterChosen.
        if (mFilterRecylcerView.getVisibility() == View.VISIBLE) {
          mFilterRecylcerView.setVisibility(View.GONE);
        } else {
          mFilterRecylcerView.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  protected int getFragmentLayout() {
    return R.layout.fragment_page_liveschedule;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString(EXTRA_FILTERNAME, currentFilter);
    outState.putInt(EXTRA_FILTERVISIBILITY, mFilterRecylcerView.getVisibility());
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void loadPage(L1TVTitanClient client) {
    // This fragment is passed to the client as the callback for the loaded page.
    client.getLiveSchedule(this);
  }

  @Override
  public void onPageLoadingFinished(L1TVAbsPageDef pageDef) {
    // The cast assumes the page delivered for this request is a live schedule page.
    L1TVLiveSchedulePageDef livePage = (L1TVLiveSchedulePageDef) pageDef;
    this.rawLiveStreamList = livePage.getLiveStreamList();
    List<L1TVAbsContentDef> editorialList = livePage.getEditorialList();

    // Filters are built from the unfiltered list, so every sport stays selectable whatever filter
    // is active.
    LinkedHashMap<String, String[]> filterList = createFilters(rawLiveStreamList);

    LinkedHashMap<String, List<L1TVAbsContentDef>> liveStreamListWithDateSectionsForFiltering = turnLiveStreamListIntoSections(
        rawLiveStreamList, currentFilter);
    createLivestreamListWithDaySectionsAndDayFilterList(liveStreamListWithDateSectionsForFiltering);
    this.mLiveScheduleRecyclerViewAdapter.setContentList(liveStreamListWithDateSections);
    this.mDaysRecyclerViewAdapter.setDays(dayFilterList);

    this.mEditorialRecyclerViewAdapter.setContentList(editorialList);
    this.mFilterRecyclerViewAdapter.setFilterContent(filterList);

  }

  @Override
  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return mSwipeRefreshLayout;
  }

  /**
   * Maps a filter key to {label, logo}. The all-sports entry comes first with a null logo, then
   * one entry per sport in the order each sport first appears. A sport seen again keeps its
   * position in the LinkedHashMap but takes the later stream's logo. Items that are not live
   * streams are skipped.
   */
  private LinkedHashMap<String, String[]> createFilters(List<L1TVAbsContentDef> liveStreamList) {
    LinkedHashMap<String, String[]> mFilterList = new LinkedHashMap<>();

    mFilterList.put("AllSports", new String[]{"All Sports", null});
    for (L1TVAbsContentDef absContentDef : liveStreamList) {
      if (absContentDef instanceof L1TVLiveStreamContentDef) {
        L1TVLiveStreamContentDef liveStreamContentDef = (L1TVLiveStreamContentDef) absContentDef;
        String sports = liveStreamContentDef.getSports();
        mFilterList.put(sports, new String[]{sports, liveStreamContentDef.getLogoSport()});
      }
    }

    return mFilterList;
  }

  /**
   * Groups live streams by local calendar day, using yyyy-MM-dd in the default locale; days follow
   * the order in which each day's first kept item appears in the input. With the all-sports key
   * every stream passes, otherwise only streams whose sport equals the filter ignoring case, so
   * filter "soccer" keeps a "Soccer" stream. Items that are not live streams are dropped.
   */
  private LinkedHashMap<String, List<L1TVAbsContentDef>> turnLiveStreamListIntoSections(
      List<L1TVAbsContentDef> liveStreamList, String filter) {
    LinkedHashMap<String, List<L1TVAbsContentDef>> linkedHashMap = new LinkedHashMap<>();

    for (L1TVAbsContentDef absContentDef : liveStreamList) {
      if (absContentDef instanceof L1TVLiveStreamContentDef) {
        L1TVLiveStreamContentDef liveStreamContentDef = (L1TVLiveStreamContentDef) absContentDef;

        Date date = liveStreamContentDef.getScheduledFor();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        if (!filter.equalsIgnoreCase(FILTER_ALL_SPORTS) && !liveStreamContentDef.getSports()
            .equalsIgnoreCase(filter)) {
          continue;
        }
        // Items keep their input order within a day.
        if (linkedHashMap.containsKey(day)) {
          linkedHashMap.get(day).add(absContentDef);
        } else {
          List<L1TVAbsContentDef> subList = new ArrayList<>();
          subList.add(absContentDef);
          linkedHashMap.put(day, subList);
        }
      }
    }
    return linkedHashMap;
  }

  /**
   * Clears both field lists and refills them from the groups: each day key is parsed back into a
   * Date at the start of that day in the default time zone, added to the day list, and added as a
   * section header followed by that day's items.
   */
  private void createLivestreamListWithDaySectionsAndDayFilterList(
      LinkedHashMap<String, List<L1TVAbsContentDef>> linkedHashMap) {

    this.dayFilterList.clear();
    this.liveStreamListWithDateSections.clear();

    ArrayList<String> keys = new ArrayList<>(linkedHashMap.keySet());
    for (String key : keys) {
      Date dateKey = null;
      try {
        dateKey = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(key);
        this.dayFilterList.add(dateKey);
        this.liveStreamListWithDateSections.add(dateKey);
        this.liveStreamListWithDateSections.addAll(linkedHashMap.get(key));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  public void setUp(int viewid, DrawerLayout drawerLayout) {
    super.setUp(viewid, drawerLayout);
    // The refresh layout is registered for horizontal gestures only when the drawer is the
    // horizontal-gesture subclass.
    if (drawerLayout instanceof LaolaDrawerLayoutWithHorizontalSupport) {
      ((LaolaDrawerLayoutWithHorizontalSupport) drawerLayout).setViewsToSupportHorizontalGestures(
          getContainerView(), new View[]{mSwipeRefreshLayout});
    }

    // After setup the drawer is left closed.
    if (isDrawerOpen()) {
      closeDrawer();
    }
  }

  @Override
  public void onDateSelected(Date date, int position) {
    // Scrolls so that the matching header sits at the top with offset 0. compareTo matches only a
    // header with exactly the same instant as the chosen Date. The loop keeps running after a
    // match.
    for (int i = 0; i < liveStreamListWithDateSections.size(); i++) {
      Object o = liveStreamListWithDateSections.get(i);
      if (o instanceof Date && ((Date) o).compareTo(date) == 0) {
        llmLive.scrollToPositionWithOffset(i, 0);
      }
    }
    //fire pixel
    fireEventPixel(L1TVTracker.EventAction.SELECT_DAY);
  }

  @Override
  public void onFilterChosen(String filter) {
    // Regroups the raw list kept by onPageLoadingFinished under the new filter, refreshes both
    // adapters with the refilled lists, then hides the filter grid.
    this.currentFilter = filter;
    LinkedHashMap<String, List<L1TVAbsContentDef>> linkedHashMap = turnLiveStreamListIntoSections(
        rawLiveStreamList, currentFilter);
    createLivestreamListWithDaySectionsAndDayFilterList(linkedHashMap);
    this.mLiveScheduleRecyclerViewAdapter.setContentList(liveStreamListWithDateSections);
    this.mDaysRecyclerViewAdapter.setDays(dayFilterList);
    mFilterRecylcerView.setVisibility(View.GONE);

    //fire pixel
    fireEventPixel(mFilterRecyclerViewAdapter.isAllFilter(filter) ?
        L1TVTracker.EventAction.FILTER_ALL : L1TVTracker.EventAction.FILTER_SPORTS);
  }


  /**
   * When the config is ready, invalidate the layout and init a page refresh.
   */
  @Override
  public void onConfigReady() {
    mSwipeRefreshLayout.invalidate();
    refreshPage();
  }

  /**
   * fire one page tracking pixel for status / event report
   */
  private void fireEventPixel(L1TVTracker.EventAction a) {
    // Each event is sent with "channel" as both the first and the last argument; only the action
    // varies.
    new L1TVTracker(getContext()).fireEvent("channel", a, "channel");
  }
}
