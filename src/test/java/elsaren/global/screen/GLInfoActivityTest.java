/*
 * Tests the info list screen, which reads a CSV file from the place InfoFiles.locate gives for the
 * current locale. Each test writes that file before building the screen, reads rows from the
 * RecyclerView after scrolling them into view, and taps rows to open the detail dialog held in
 * detailDialog. The config fields glMDK and glInfo show how reading an entry changes stored state.
 */
package elsaren.global.screen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.BaseApplication;
import app.core.IdRes;
import app.core.LocaleUtils;
import info.InfoFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLInfoActivityTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /** Writes the info CSV where the screen looks for it, then starts the screen. */
    private GLInfoActivity start(String csv) throws Exception {
        final File file = InfoFiles.locate(app, LocaleUtils.resolveLocale(app));
        // The parent folder may not exist on a fresh test filesystem, and Files.write does not
        // create it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));
        final GLInfoActivity a = Robolectric.buildActivity(GLInfoActivity.class,
                new Intent(app, GLInfoActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View row(GLInfoActivity a, int position) {
        final RecyclerView list = a.findViewById(IdRes.recyclerView);
        // A RecyclerView binds holders only near the visible range, so the row is scrolled to and
        // laid out by idling before its holder is looked up; without that the holder can be null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the entry and returns the info dialog it opens. */
    private static Dialog tap(GLInfoActivity a, int position) {
        row(a, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.detailDialog.getDialog();
    }

    @Test
    public void listsNewestFirstWithAdSlotsAndTapMarksRead() throws Exception {
        final StringBuilder csv = new StringBuilder("id,title,date,flg,arg,sub,msg\n");
        // Builds seven rows whose id, title, sub and msg carry the index; only id 7 has flg set to
        // 1, and every row names the same package in arg.
        for (int i = 1; i <= 7; i++) {
            csv.append(i).append(",T").append(i).append(",2024010").append(i)
                    .append(',').append(i == 7 ? 1 : 0).append(",com.example.app,S").append(i).append(",M").append(i).append('\n');
        }
        app.getConfig().glMDK = 3;
        app.removeValue(null);
        final GLInfoActivity a = start(csv.toString());

        final RecyclerView list = a.findViewById(IdRes.recyclerView);
        // Seven entries and two ad slots, at 0 and 6.
        assertEquals(9, list.getAdapter().getItemCount());
        // Newest first with an ad at 0: positions 1 to 5 hold T7 to T3, the ad takes 6, then T2
        // sits at 7 and T1 at 8.
        assertEquals("T7", text(row(a, 1), IdRes.itemTitle));
        assertEquals("T3", text(row(a, 5), IdRes.itemTitle));
        assertEquals("T2", text(row(a, 7), IdRes.itemTitle));

        // The newest entry is important, so it still counts as unread.
        final Dialog dialog = tap(a, 1);
        assertTrue(dialog.isShowing());
        assertEquals("M7", text(dialog.getWindow().getDecorView(), IdRes.infoDetail));
        // The footer shows the stored date value with slashes between year, month and day.
        assertEquals("2024/01/07", text(dialog.getWindow().getDecorView(), IdRes.infoFooter));
        // The first read of this entry takes glMDK from 3 down to 2 and adds id 7 to glInfo.
        assertEquals(2, app.getConfig().glMDK);
        assertTrue(app.getConfig().glInfo.contains(7));

        // The entry names a package, so its store button shows and opens that package's page.
        final View action = dialog.findViewById(IdRes.infoAction);
        assertTrue(action.isShown());
        action.performClick();
        assertEquals("market://details?id=com.example.app",
                shadowOf(app).getNextStartedActivity().getData().toString());

        // Once read it no longer counts.
        dialog.dismiss();
        // A second tap on the same entry must not lower glMDK again.
        tap(a, 1);
        assertEquals(2, app.getConfig().glMDK);
    }

    @Test
    public void columnsAreFoundByNameAndShortRowsKeepWhatTheyHave() throws Exception {
        // The header puts the columns in another order and leaves out date, flg, arg and sub; the
        // second data row has only the msg field.
        final GLInfoActivity a = start("msg,title,id\nM5,T5,5\nM6\n");

        // Two entries plus one ad slot.
        assertEquals(3, ((RecyclerView) a.findViewById(IdRes.recyclerView)).getAdapter().getItemCount());
        assertEquals("T5", text(row(a, 2), IdRes.itemTitle));
        assertEquals("", text(row(a, 2), IdRes.infoFooter));
        // Position 1 is the short row, so its title is empty; position 2 holds the full row.
        assertEquals("", text(row(a, 1), IdRes.itemTitle));

        final Dialog dialog = tap(a, 1);
        assertEquals("M6", text(dialog.getWindow().getDecorView(), IdRes.infoDetail));
        // The short row has no id value and is recorded in glInfo as 0.
        assertTrue(app.getConfig().glInfo.contains(0));
        // No arg column, so no store button.
        assertFalse(dialog.findViewById(IdRes.infoAction).isShown());
    }
}
