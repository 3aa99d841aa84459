/*
 * Robolectric tests of the city, brand and edit picker activities, each opened with the extras it
 * reads. Each test checks the rows the picker lays out and then the result intent left after a
 * pick. The city and brand pickers load their choices from BackendStandIn; the edit picker works
 * only from the JSON in its param extra. laidOut is shared by the list tests: it scrolls and idles
 * so that a row's view holder exists before a test touches it.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.model.EditPickerInfo;
import com.priralin.widgets.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.yokeyword.indexablerv.IndexableLayout;
import standin.BackendStandIn;

/** The pickers as AppHandler starts them, and the results it reads back. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivitiesTest {

    /**
     * scrollToPosition only asks for a layout; idling the main looper for 100 ms lets the
     * RecyclerView lay out, so findViewHolderForAdapterPosition finds the row instead of returning
     * null.
     */
    static RecyclerView.ViewHolder laidOut(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void cityPickerShowsAreasByLetterAndReturnsThePicked() throws Exception {
        BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        // requestType 0 is the mode the picker is started with here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityPickerActivity.class).putExtra("requestType", 0);
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        await(() -> picker.adapter.getItemCount() > 0);
        // B: Bavaria, Berlin; C: California; G: Germany; T: Texas; U: United States
        assertEquals(List.of("B", "C", "G", "T", "U"), picker.adapter.letters());
        // Letter headers count as adapter items: 5 letters plus 6 areas give 11.
        assertEquals(11, picker.adapter.getItemCount());
        RecyclerView list = ((IndexableLayout) picker.findViewById(R.id.indexableLayout)).getRecyclerView();
        // Position 0 is the "B" header, so position 2 is the second area under it; picking it must
        // set RESULT_OK, finish the picker and return that area's id and name.
        assertEquals("B", ((TextView) laidOut(list, 0).itemView).getText().toString());
        laidOut(list, 2).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("6", shadowOf(picker).getResultIntent().getStringExtra("addressId"));
        assertEquals("Berlin", shadowOf(picker).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void brandPickerShowsBrandsAndReturnsThePicked() throws Exception {
        BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandPickerActivity.class).putExtra("param", "0");
        BrandPickerActivity picker = Robolectric.buildActivity(BrandPickerActivity.class, intent).setup().get();
        // Three brands are expected from the seeded data before the grid is read.
        await(() -> picker.adapter.getCount() == 3);
        GridView grid = picker.findViewById(R.id.brandGrid);
        // GridView has no children until it is laid out, so idling is needed before getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // each cell is as high as its layout says, its logo (which carries the brand's name) loaded into it
        float density = picker.getResources().getDisplayMetrics().density;
        View cell = grid.getChildAt(2);
        assertEquals(Math.round(64 * density), cell.getHeight());
        ImageView logo = cell.findViewById(R.id.image);
        assertEquals(Math.round(56 * density), logo.getHeight());
        // The logo image loads asynchronously, so its drawable is awaited rather than read at
        // once.
        await(() -> logo.getDrawable() != null);
        // Clicking the third cell must return that brand's id "21" and its name as the address.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("21", shadowOf(picker).getResultIntent().getStringExtra("addressId"));
        assertEquals("KW", shadowOf(picker).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void editPickerShowsTheChoicesAndReturnsThemEdited() {
        // Three entries, with isCustom 0, 1 and 2; only the last has a customId and models.
        String param = "[{\"name\":\"ALL CARS\",\"id\":\"1\",\"isCustom\":0},{\"name\":\"Porsche\",\"id\":\"7\",\"isCustom\":1},"
                + "{\"name\":\"BMW\",\"id\":\"8\",\"customId\":\"3\",\"isCustom\":2,\"models\":\"M3\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPickerActivity.class).putExtra("param", param);
        EditPickerActivity picker = Robolectric.buildActivity(EditPickerActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.editPickerList);
        // The row label joins customId, a separator, the name and the models, so "3" comes from
        // customId and not from the position.
        assertEquals("3、BMW M3", ((TextView) laidOut(list, 2).itemView.findViewById(R.id.modeNameTv)).getText().toString());
        laidOut(list, 2).itemView.findViewById(R.id.modeLL).performClick();
        // the picked row keeps its mark when bound again; a row that is not custom is not picked
        picker.adapter.notifyItemChanged(2);
        assertTrue(laidOut(list, 2).itemView.findViewById(R.id.modeSelectTv).isSelected());
        laidOut(list, 0).itemView.findViewById(R.id.modeLL).performClick();
        // Moving row 1 to 2 swaps the last two rows, giving the order 1, 8, 7 that the result
        // lists.
        picker.adapter.onItemMove(1, 2);
        TitleBar titleBar = picker.findViewById(R.id.main_title_bar);
        // The last child of the title bar is the action that writes the edited list to the "data"
        // extra.
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds EditPickerInfo
        // items instead of maps.
        List<EditPickerInfo> edited = new Gson().fromJson(shadowOf(picker).getResultIntent().getStringExtra("data"), new TypeToken<List<EditPickerInfo>>() {
        }.getType());
        List<String> rows = new ArrayList<>();
        for (EditPickerInfo info : edited) {
            // A "*" marks a picked row; only id 8, the models entry picked above, carries it.
            rows.add(info.getId() + (info.isSel() ? "*" : ""));
        }
        assertEquals(List.of("1", "8*", "7"), rows);
    }

    @Test
    public void aListOfModelsStaysOutOfTheFirstSix() {
        // Six plain entries at indexes 0 to 5, then the models entry at index 6.
        StringBuilder param = new StringBuilder("[");
        for (int id = 1; id <= 6; id++) {
            param.append("{\"name\":\"List ").append(id).append("\",\"id\":\"").append(id).append("\",\"isCustom\":1},");
        }
        param.append("{\"name\":\"BMW\",\"id\":\"8\",\"customId\":\"3\",\"isCustom\":2,\"models\":\"M3\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPickerActivity.class).putExtra("param", param.toString());
        EditPickerActivity picker = Robolectric.buildActivity(EditPickerActivity.class, intent).setup().get();
        // the sixth entry dragged onto the models' list, seventh, leaves both where they are
        picker.adapter.onItemMove(5, 6);
        assertEquals("8", picker.adapter.pickerInfos.get(6).getId());
    }
}
