/*
 * Lists the stored cycles in reverse of their loaded order, with a TWO_ITEM row between each pair
 * of neighbouring cycles. populateList opens a fresh CycleCalculator, reverses its entries into
 * cycles, wraps them for a new CycleAdapter and registers this fragment as the adapter's listener.
 * onPause closes the calculator, and onResume rebuilds the list with a new one. A click maps the
 * position back to the calculator's order and writes that entry's month and year into
 * CycleHistoryFragment's static fields.
 */
package app.cycle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrero.period.ovulation.calendar.periods.prediction.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CycleListFragment extends Fragment implements AdapterView.OnItemClickListener {

  public View rootView;

  public Activity activity;
  /**
   * Holds the calculator's entries in reverse order; it is cleared and refilled on each
   * populateList.
   */
  public ArrayList<CycleCalculator.CycleEntry> cycles = new ArrayList<>();
  public RelativeLayout emptyView;
  public ArrayList<ItemWrapper> items;
  public CycleAdapter adapter;

  public CycleCommunicator communicator;
  public CycleCalculator cycleData;

  @Override
  public void onPause() {
    // Closes the calculator from the last populateList; onResume opens a new one.
    cycleData.close();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    populateList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated once; later calls return the cached view without reloading.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.cycle_fragment_overview_list, container, false);
      emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_list_item);
      populateList();
    }
    return rootView;
  }

  //Cycle Communicator (interface between main and fragment)
  @Override
  public void onAttach( Activity activity )
  {
    super.onAttach(activity);

    // This makes sure that the container activity has implemented
    // the fragment interface. If not, it logs an error.
    try
    {
      // On a failed cast, communicator stays null, and onItemClick checks for that.
      communicator = (CycleCommunicator) activity;
    }
    catch (ClassCastException e)
    {
      Log.e("FragmentOne", "MainActivity didn't implement the Communicator interface");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

      case android.R.id.home:
        activity.finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }

  }

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate because populateList and the home action both use it.
    activity = getActivity();

    super.onCreate(savedInstanceState);
  }

  /**
   * Populates the list of currently registered cycles, newest first.
   */
  public void populateList() {
    // Closes the previous calculator before replacing it, since each call opens a new one.
    if (cycleData != null) cycleData.close();
    cycleData = new CycleCalculator(activity);
    cycleData.loadCycles();

    items = new ArrayList<>();

    cycles.clear();
    for (CycleCalculator.CycleEntry cycleEntry : cycleData.entries) {
      // Inserting at index 0 reverses the order: entries A, B, C become C, B, A.
      cycles.add(0, cycleEntry);
    }

    for (int i = 0; i < cycles.size(); i++) {
      items.add(new ItemWrapper(cycles.get(i), ItemWrapper.ItemKind.ONE_ITEM));
      // The separator goes only between cycles, so three cycles give five items: C, T, B, T, A.
      if (i < cycles.size() - 1) {
        items.add(new ItemWrapper(ItemWrapper.ItemKind.TWO_ITEM));
      }
    }

    // Every cycle adds one item, so items is empty exactly when no cycles were loaded.
    if (items.size() > 0) {
      //Hide the 'empty view'
      emptyView.setVisibility(View.INVISIBLE);
    } else {
      //Show the 'empty view'
      emptyView.setVisibility(View.VISIBLE);
    }

    adapter = new CycleAdapter(activity, items, activity.getPackageName(), getResources());
    // Routes row clicks to onItemClick below.
    adapter.listener = this;

    //Enable animation
    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
    int len = cycleData.entries.size();
    if (communicator != null) {
      // Called before the selected month and year are stored below.
      communicator.openCalendar("Counter: " + "h");
    }
    if (position >= 0 && position < len) {
      // Undoes the reversal from populateList: with three entries, position 0 gives index 2, the
      // entry listed first.
      CycleCalculator.CycleEntry cycle = cycleData.entries.get(len - position - 1);

      AppNavigation.openedFrom = "list";

      CycleHistoryFragment.selectedMonth = cycle.date.get(Calendar.MONTH);
      CycleHistoryFragment.selectedYear = cycle.date.get(Calendar.YEAR);
    }
  }

}
