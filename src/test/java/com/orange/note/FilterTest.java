/*
 * Drives the filter screen against problems filed on the server. One test covers the round trip
 * from list to filter and back; the other covers the date-range dialog and the refusal that keeps
 * the screen open. Both tests reach tag chips through tag(), which scrolls the group RecyclerView
 * and lays it out so the holder exists. They also wait in open() for the tag groups before any
 * tap. The test passes the result back to the list itself with receiveResult.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FilterTest extends ListTestBase {

    /** J30: the filter screen's choice comes back to the list, which reloads with it. */
    @Test
    public void filterByTagReloadsTheList() {
        token = signIn("13900000301");
        // The second tag group's valueList supplies the errorReason ids. The ids are read from the
        // server, so the seeded problems carry whatever ids it returns.
        JsonArray reasons = call("query.problemtags", "courseType", "math").getAsJsonObject("content")
                .getAsJsonArray("tags").get(1).getAsJsonObject().getAsJsonArray("valueList");
        // Two problems get the second value and one gets the first. The list starts at 3 rows, and
        // filtering should leave 2.
        seed("13900000301", 2, "errorReason", reasons.get(1).getAsJsonObject().get("tagId").getAsString());
        seed("13900000301", 1, "errorReason", reasons.get(0).getAsJsonObject().get("tagId").getAsString());
        final ProblemListActivity list = openList();
        assertEquals(3, rows(list).getAdapter().getItemCount());

        click(list, R.id.tv_toolbar_filter);
        // The list started the filter for a result. The same request intent launches the filter
        // and later routes its answer back.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        FilterActivity filter = open(launch(request.intent));
        tag(filter, 1, 2).performClick();
        // A chosen label reads white on the theme colour; the others stay dark on grey.
        assertEquals(Color.WHITE, ((TextView) tag(filter, 1, 2).getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) tag(filter, 1, 1).getChildAt(0)).getCurrentTextColor());
        click(filter, R.id.tv_confirm);
        assertTrue(filter.isFinishing());
        // The result is handed over by hand. The list reloads with the choice, so the test waits
        // for loading to clear before counting rows.
        shadowOf(list).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor("the filtered list", () -> !list.loading);
        assertEquals(2, rows(list).getAdapter().getItemCount());
    }

    /** The last date value asks for a range (cancel leaves it off); a group with nothing chosen keeps the screen open. */
    @Test
    public void dateRangeAndAGroupLeftEmpty() {
        token = signIn("13900000302");
        // Launched directly with only courseType, not from the list.
        FilterActivity filter = open(launch(new Intent(app(), FilterActivity.class).putExtra("courseType", "math")));
        // Group 3, value 3 is the date entry and opens the range dialog. Button 0 dismisses it,
        // and the model value must stay unselected.
        tag(filter, 3, 3).performClick();
        button(ShadowDialog.getLatestDialog(), 0).performClick();
        assertFalse(filter.tags.get(3).valueList.get(3).isSelected);

        tag(filter, 3, 3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first content child holds the start and end DatePickers at children 1 and
        // 3. Months are zero-based, so 0 and 11 are January and December.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) root.getChildAt(1)).updateDate(2020, 0, 1);
        ((DatePicker) root.getChildAt(3)).updateDate(2020, 11, 31);
        // Button 1 confirms. The chip shows the range with dots and a tilde, while the createDate
        // parameter uses dashes and a comma.
        button(dialog, 1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2020.01.01~2020.12.31", ((TextView) tag(filter, 3, 3).getChildAt(0)).getText().toString());
        Map<String, String> params = filter.tagAdapter.getSelectedParams();
        assertEquals("2020-01-01,2020-12-31", params.get("createDate"));

        // After this tap, confirm is refused with a toast and the activity does not finish.
        tag(filter, 0, 0).performClick();
        click(filter, R.id.tv_confirm);
        assertFalse(filter.isFinishing());
        assertEquals("选择题目来源", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the tag groups to load, then lays the screen out so tag() finds bound holders.
     */
    private static FilterActivity open(final FilterActivity filter) {
        waitFor("the tags", () -> filter.tags.size() > 0);
        layout(filter);
        return filter;
    }

    /**
     * Scrolls and lays out again first, because findViewHolderForAdapterPosition gives null for a
     * group that is not laid out. value indexes the chip views in that group's tfl_tags container.
     */
    private static ViewGroup tag(FilterActivity filter, int group, int value) {
        RecyclerView groups = filter.findViewById(R.id.rv_tag);
        groups.scrollToPosition(group);
        layout(filter);
        ViewGroup values = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.tfl_tags);
        return (ViewGroup) values.getChildAt(value);
    }

    /**
     * The dialog's buttons sit in the last child of the content root. In these tests index 0
     * dismisses and 1 confirms.
     */
    private static View button(Dialog dialog, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index);
    }
}
