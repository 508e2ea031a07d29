/*
 * Shows the stored cycle history as a list of dated rows. Each cycle start is labelled, and the
 * length of the cycle it closes is added to the row before it; the last row is marked as the
 * upcoming cycle. populateList rebuilds everything: it opens a fresh CycleCalculator, builds the
 * display strings, attaches a new RecyclerView adapter and then fills that adapter's item list. In
 * the free product it also inserts TWO_ITEM rows. A tapped row is mapped back to an entry index,
 * and that entry's month and year go into the static selectedMonth and selectedYear, which
 * CycleListFragment also writes.
 */
package app.cycle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrero.period.ovulation.calendar.periods.prediction.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CycleHistoryFragment extends Fragment {

  /**
   * Inflated only once and reused, so later onCreateView calls return the same hierarchy without
   * repopulating.
   */
  public View rootView;

  /**
   * Replaced on every populateList call, and the previous instance is closed first.
   */
  public CycleCalculator calculator;
  public RecyclerView recyclerView;
  public RelativeLayout emptyView;
  public Activity activity;

  /**
   * Static, so the values outlive this instance and are shared with CycleListFragment, which sets
   * them as well.
   */
  public static int selectedMonth;
  public static int selectedYear;

  public CycleCommunicator communicator;

  @Override
  public void onPause() {
    // Closes the calculator opened by populateList; onResume creates a new one through
    // populateList.
    calculator.close();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilds the list on each resume so that entries changed while paused are shown.
    populateList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // populateList uses rootView and emptyView, so both are set before it is called.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.cycle_history_fragment_overview_list, container, false);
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
      // If the cast fails, communicator stays null, and the click handler checks for null before
      // using it.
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
        getActivity().finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }

  }

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Cached before super.onCreate because populateList uses this field for preferences, the date
    // format and the adapter.
    activity = getActivity();

    super.onCreate(savedInstanceState);
  }

  public void populateList() {
    // Kept when the stored preference does not parse as an int.
    int maxCycleLength=183;
    SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(activity);

    //Get maximum cycle length, always an int
    try {
      maxCycleLength = Integer.parseInt(appSettings.getString("maximum_cycle_length", "183"));
    } catch (NumberFormatException nfe) {
      //Go to default value
    }

    if (calculator != null) calculator.close();
    calculator = new CycleCalculator(activity);
    calculator.loadHistory();

    // One string per entry, in the order loadHistory produced them; i indexes this array in the
    // loop.
    String[] displayCyclesRaw = new String[calculator.entries.size()]; //The string to display
    CycleCalculator.CycleEntry previous = null;
    CycleCalculator.CycleEntry current = null;

    java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(activity);
    boolean firstItem = true;
    int i = 0;

    for (CycleCalculator.CycleEntry cycle : calculator.entries) {
      if (!firstItem) {
        // previous lags one entry behind current, whatever the type of that earlier entry.
        previous = current;
      }

      firstItem = false;
      current = cycle;

      //Start with the formatted date
      displayCyclesRaw[i] = dateFormatter.format(cycle.date.getTime());

      if (cycle.type == 1) {
        displayCyclesRaw[i] += " — " + getString(R.string.cycle_fragment_day_is_cycle_start);
        if (previous != null) {

          // The result goes on the previous entry's row (i - 1), not this one. With a maximum of
          // 183, a gap of 28 appends 28 there, and a gap of 200 appends the over-threshold text
          // instead.
          Integer diff = previous.date.daysBetween(cycle.date);

          if (diff <= maxCycleLength) {
            displayCyclesRaw[i - 1] += "\n" + String
                .format(getString(R.string.cycle_fragment_insert_cycle_length), diff.toString());
          } else {
            displayCyclesRaw[i - 1] += String
                .format("\n%s", getString(R.string.cycle_length_over_threshold));
          }
        }
      }

      i++;
    }

    // i is zero only when there are no entries, so here a last row always exists.
    if (i > 0) {
      displayCyclesRaw[i - 1] += "\n" + getString(R.string.cycle_fragment_upcoming_cycle);

    }

    // Starts empty and is handed to the adapter before the loop further down fills it.
    ArrayList<ListItem> items = new ArrayList<>();

    final ItemAdapter listAdapterCycles =
            new ItemAdapter(activity, items, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Example: free product with rows E0, E1, ad, E2; tapping position 3 finds one
                // TWO_ITEM above it and yields entry index 2.
                int position = (Integer) v.getTag();
                // Ad rows are no entries, so those above the tapped row are not counted.
                for (int j = position - 1; j >= 0; j--) {
                  if (items.get(j).getType() == ListItem.ItemType.TWO_ITEM) position--;
                }
                if (communicator != null) {
                  // Called before selectedMonth and selectedYear are updated below.
                  communicator.openCalendar("Counter: " + "h");
                }

                if (calculator != null) {
                  // The position is used as an index into the entries, so it is checked
                  // against their range.
                  if (position >= 0 && position < calculator.entries.size()) {
                    CycleCalculator.CycleEntry cycle = calculator.entries.get(position);

                    AppNavigation.openedFrom = "list";

                    selectedMonth = cycle.date.get(Calendar.MONTH);
                    selectedYear = cycle.date.get(Calendar.YEAR);
                  }
                }
              }
            });

    recyclerView = (RecyclerView) rootView.findViewById(R.id.cycle_overview_recycler_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(listAdapterCycles);

    //Display the empty view, if length is zero
    if (i == 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.INVISIBLE);

      // k counts entry rows since the last TWO_ITEM, so seven entries give E, E, T, E, E, T, E, E,
      // T, E.
      int k = 0;
      for (int j = 0; j < displayCyclesRaw.length; j++) {
        // A line without "P" (no cycle start) gets an empty second part.
        String[] parts = displayCyclesRaw[j].split("P");
        items.add(new ListItem(parts[0], parts.length > 1 ? parts[1] : "", ListItem.ItemType.ONE_ITEM));

        //Free version: add a second item type after every two entries
        if (AdHelper.productType == AdHelper.ProductType.free) {
          k++;
          if (k == 2) {
            items.add(new ListItem(ListItem.ItemType.TWO_ITEM));
            k = 0;
          }
        }

      }

    }

  }

}
