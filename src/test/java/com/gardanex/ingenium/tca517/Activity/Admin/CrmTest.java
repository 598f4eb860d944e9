/*
 * Robolectric tests for the CRM admission and inquiry screen, run against the TestSupport server
 * after signing in user 100. Each test builds the activity and waits until its progress bar is
 * GONE before checking anything. names and options turn a list or the filter dialog into one
 * semicolon-joined string, so a whole list compares in one assertion. The tests cover loading and
 * load failure, filtering, search, CSV export of admissions and the payment-result dialog.
 */
package com.gardanex.ingenium.tca517.Activity.Admin;

import static com.gardanex.ingenium.tca517.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.cashfree.pg.CFPaymentService;
import com.gardanex.ingenium.tca517.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrmTest {
    ActivityCRMAdmissionAndInquiry a;

    /**
     * Common start: server up, user 100 signed in, screen built, then a wait until the progress
     * bar is GONE, which marks the load as done.
     */
    void open() {
        startServer();
        signIn(100);
        a = Robolectric.buildActivity(ActivityCRMAdmissionAndInquiry.class).setup().get();
        await(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    /**
     * Idles the main looper for 100 ms so pending list updates run, then keeps from each attached
     * row the text after "name : " up to the line end, plus ';'. A row "name : Dev Patel" followed
     * by other lines gives "Dev Patel;". With (?s) the greedy lead takes the last "name : " in a
     * row, and a row with no match is kept whole, because replaceAll then changes nothing.
     */
    String names(Fragment f) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup rv = f.getView().findViewById(R.id.rv_crm);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            s.append(((TextView) rv.getChildAt(i)).getText().toString().replaceAll("(?s).*name : ([^\n]*).*", "$1;"));
        return s.toString();
    }

    /**
     * Joins each filter row's label with ';' in display order, e.g. "All;Physics A;".
     */
    String options(Dialog d) {
        ViewGroup ll = d.findViewById(R.id.ll_main);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ll.getChildCount(); i++) s.append(((TextView) ll.getChildAt(i).findViewById(R.id.textview)).getText()).append(';');
        return s.toString();
    }

    @Test
    public void opensOnInquiriesWithFirstKeysAndFailsWithoutServer() {
        open();
        assertEquals(0, a.viewPager.getCurrentItem());
        assertEquals("Inquiries", a.tabLayout.getTabAt(0).getText());
        assertEquals("Dev Patel;Sara Khan;", names(a.fragmentInquiry));
        assertEquals("Riya Sharma;Rohan Das;", names(a.fragmentAdmission));
        assertEquals(View.GONE, a.iv_download.getVisibility());
        // Download is offered only on tab 1, the admissions list.
        a.tabLayout.getTabAt(1).select();
        assertEquals(View.VISIBLE, a.iv_download.getVisibility());
        // With the server stopped, a fresh activity cannot load; it must still hide its progress
        // bar and end in the generic failure toast.
        server.stop();
        a = Robolectric.buildActivity(ActivityCRMAdmissionAndInquiry.class).setup().get();
        await(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRecordsOrAnErrorStatusLeaveTheTabsEmpty() {
        startServer();
        signIn(100);
        ((java.util.Map<?, ?>) server.data().get("inquiries")).clear();
        ((java.util.Map<?, ?>) server.data().get("admissions")).clear();
        // Run 0 serves empty record maps; run 1 points base_url at a "gone/" path, so both an
        // empty answer and an error answer must leave both tabs without rows.
        for (int run = 0; run < 2; run++) {
            // a is the run-0 activity here, so it is set; commit writes synchronously, so the next
            // activity already reads the new base_url.
            if (run == 1) a.getSharedPreferences("Mydata", 0).edit().putString("base_url", server.baseUrl() + "gone/").commit();
            a = Robolectric.buildActivity(ActivityCRMAdmissionAndInquiry.class).setup().get();
            await(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertEquals("", names(a.fragmentInquiry) + names(a.fragmentAdmission));
        }
        // The failure toast is expected from run 1's error answer.
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterListsKeysOfTabAndLoadsPick() {
        open();
        a.ivMenu.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The filter lists "All" and then the keys of the current tab's records.
        assertEquals("All;Algebra Masterclass;", options(d));
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());
        a.tabLayout.getTabAt(1).select();
        a.ivMenu.performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("All;Physics A;", options(d));
        ((ViewGroup) d.findViewById(R.id.ll_main)).getChildAt(1).findViewById(R.id.textview).performClick();
        assertFalse(d.isShowing());
        assertEquals("Rohan Das;", names(a.fragmentAdmission));
        assertEquals("Dev Patel;Sara Khan;", names(a.fragmentInquiry));
    }

    @Test
    public void searchNarrowsAndCloseRestores() {
        open();
        a.tabLayout.getTabAt(1).select();
        a.ivSearch.performClick();
        assertEquals(View.GONE, a.rlAppBar.getVisibility());
        assertEquals(View.GONE, a.iv_download.getVisibility());
        assertEquals(View.VISIBLE, a.llSearchBar.getVisibility());
        // Matching ignores case: "ROHAN" keeps "Rohan Das".
        a.etSearch.setText("ROHAN");
        assertEquals("Rohan Das;", names(a.fragmentAdmission));
        a.ivCloseSearch.performClick();
        assertEquals("", a.etSearch.getText().toString());
        assertEquals(View.VISIBLE, a.rlAppBar.getVisibility());
        assertEquals(View.VISIBLE, a.iv_download.getVisibility());
        assertEquals(View.GONE, a.llSearchBar.getVisibility());
        assertEquals("Riya Sharma;Rohan Das;", names(a.fragmentAdmission));
    }

    @Test
    public void downloadSavesAdmissionsListed() throws Exception {
        open();
        a.tabLayout.getTabAt(1).select();
        // The download asks for confirmation first; the positive button writes the file, and
        // idling lets the save and its toast finish.
        a.iv_download.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "admissions.csv");
        assertEquals("Saved to " + f.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        String csv = new String(Files.readAllBytes(f.toPath()));
        // Three lines for two admissions, so one line beyond the records; each value is in double
        // quotes, with the name followed by the contact.
        assertEquals(3, csv.split("\n").length);
        assertTrue(csv.contains("\"Riya Sharma\"") && csv.contains("\"Rohan Das\",\"9800000204\""));
    }

    @Test
    public void paymentResultShowsResponse() {
        open();
        // -1 is Activity.RESULT_OK; the result is routed by Cashfree's request code.
        a.onActivityResult(CFPaymentService.REQ_CODE, -1, new Intent().putExtra("txStatus", "SUCCESS").putExtra("orderId", "42"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Payment Response", ((TextView) d.findViewById(R.id.alertTitle)).getText());
        String m = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(m.contains("txStatus : SUCCESS\n") && m.contains("orderId : 42\n"));
    }
}
