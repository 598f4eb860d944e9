/*
 * Robolectric tests for the liveclass2 go-live screen, each opened with two batches (ids 12 and
 * 15) and a stream type of Alpha, Beta, Zoom or Meet. The server's live_classes and notifications
 * records are read back through data and last to check what going live sent. Alpha opens
 * ActivityLiveStream, Beta asks for the camera and then opens ActivityBBBStream with a checksummed
 * join URL, and Zoom and Meet first ask for a code or link in a dialog. Failure cases check the
 * toast, the closed progress dialog and that nothing was started.
 */
package com.gardanex.ingenium.tca517.Activity.Admin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.tca517.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca517.Activity.Introduction.ActivityLiveStream;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.TestSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class liveclass2Test {

    /**
     * teacher is the id of the signed-in user. Batch ids are given as doubles and reappear as 12.0
     * and 15.0 in stored records and notification topics; the failure test later builds a screen
     * without the BUNDLE extra.
     */
    private liveclass2 open(double teacher, String type) {
        TestSupport.startServer();
        TestSupport.signIn(teacher);
        ArrayList<Map> batches = new ArrayList<>();
        batches.add(new HashMap<>(Map.of("client_batch_id", 12.0, "batch_name", "Math 101")));
        batches.add(new HashMap<>(Map.of("client_batch_id", 15.0, "batch_name", "Physics A")));
        Intent i = new Intent().putExtra("Selected_list", batches).putExtra("Live_type", type).putExtra("BUNDLE", new android.os.Bundle());
        return Robolectric.buildActivity(liveclass2.class, i).setup().get();
    }

    /**
     * Picks a class length of 1 h 30 min: (1 × 60 + 30) × 60 000 = 5 400 000 ms, the duration
     * later stored. Idling before and after lets the dialog appear and its callback run.
     */
    private void pickLength(liveclass2 a) {
        a.findViewById(R.id.time).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(1, 30);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<Map<String, Object>> data(String key) {
        return (List<Map<String, Object>>) TestSupport.server.data().get(key);
    }

    /**
     * Newest record stored under key; throws if that list is empty.
     */
    private static Map<String, Object> last(String key) {
        return data(key).get(data(key).size() - 1);
    }

    /**
     * Waits for the screen to start another activity, then removes that intent from the queue so a
     * later call sees the next one.
     */
    private Intent started(liveclass2 a) {
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks after a go-live with a picked length: exactly one notification with the given title,
     * one topic per batch formed as "developmentbatch" plus the id in double form, and a stored
     * class with the type, both batch ids and 5 400 000 ms.
     */
    private void goLiveChecks(String type, String title) {
        TestSupport.await(() -> data("notifications").size() == 1);
        assertEquals(title, last("notifications").get("title"));
        assertEquals("[\"developmentbatch12.0\",\"developmentbatch15.0\"]", last("notifications").get("topic_array"));
        assertEquals(type, last("live_classes").get("stream_type"));
        assertEquals(List.of(12.0, 15.0), last("live_classes").get("batch_ids"));
        assertEquals(5400000.0, last("live_classes").get("duration"));
    }

    @Test
    public void opensWithCurrentStreamAndFillsTheForm() {
        liveclass2 a = open(102, "Alpha");
        // The current stream arrives after start, so wait for it; id 501 comes back in double form
        // as "501.0".
        TestSupport.await(() -> a.current_stream_id != null);
        assertEquals("501.0", a.current_stream_id);
        assertEquals("room-501-vikram", a.roomName);
        View panel = a.findViewById(R.id.l1_schedule), button = a.findViewById(R.id.schedule_button1);
        // The schedule panel and its button swap with INVISIBLE rather than GONE, so each keeps
        // its space in the layout.
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, button.getVisibility());
        a.findViewById(R.id.schedule_button2).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        a.findViewById(R.id.date_text).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's minimum is within a minute of now, so past days cannot be picked.
        assertTrue(Math.abs(dd.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60_000);
        // Month index 0 is January; the field then shows day-month-year with two-digit day and
        // month.
        dd.updateDate(2030, 0, 5);
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("05-01-2030", ((TextView) a.findViewById(R.id.date_text)).getText().toString());
        pickLength(a);
        assertEquals("01:30", ((TextView) a.findViewById(R.id.time)).getText().toString());
        assertEquals(Long.valueOf(5400000), a.duration);
        String[] repeat = a.getResources().getStringArray(R.array.live_drop);
        assertEquals(repeat.length, a.e4_repeat.getAdapter().getCount());
        assertEquals(repeat[1], a.e4_repeat.getAdapter().getItem(1));
    }

    @Test
    public void alphaAddsTheStreamNotifiesAndOpensTheRoom() {
        liveclass2 a = open(101, "Alpha");
        pickLength(a);
        a.findViewById(R.id.live_button).performClick();
        // The room intent carries the room name that was also stored as the stream link, plus the
        // live server URL and user_auth "true".
        Intent room = started(a);
        assertEquals(ActivityLiveStream.class.getName(), room.getComponent().getClassName());
        assertEquals(a.roomName, room.getStringExtra("roomName"));
        assertEquals("https://live.example.test", room.getStringExtra("serverUrl"));
        assertEquals("true", room.getStringExtra("user_auth"));
        assertEquals(a.roomName, last("live_classes").get("stream_link"));
        goLiveChecks("jitsi", "Live Stream");
    }

    @Test
    public void betaAsksPermissionThenJoinsWithChecksum() throws Exception {
        liveclass2 a = open(101, "Beta");
        pickLength(a);
        a.findViewById(R.id.live_button).performClick();
        // Without camera permission the first tap asks for CAMERA alone; any queued intent is
        // cleared so started finds the join intent.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.live_button).performClick();
        Intent join = started(a);
        assertEquals(ActivityBBBStream.class.getName(), join.getComponent().getClassName());
        String url = join.getStringExtra("serverUrl");
        // The checksum covers the query between "join?" (5 characters, hence +5) and "&checksum=".
        // Expected value: SHA-1 of "join" + query + the shared secret, printed as 40 lowercase hex
        // digits, zero-padded by %040x.
        String query = url.substring(url.indexOf("join?") + 5, url.indexOf("&checksum="));
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(("join" + query + "bbb-shared-secret-1").getBytes("UTF-8"));
        // meetingID must match the meeting_id stored for the new class, and the full name is
        // URL-encoded with spaces as %20.
        assertTrue(url.startsWith("https://bbb.example.test/bigbluebutton/api/join?fullName=Asha%20Rao&meetingID=" + last("live_classes").get("meeting_id")));
        assertTrue(url.endsWith("&checksum=" + String.format("%040x", new BigInteger(1, sha))));
        goLiveChecks("big_blue_button", "Live Stream");
    }

    @Test
    public void betaWithoutAPickedLengthGoesLiveForAnHour() {
        liveclass2 a = open(101, "Beta");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // With no length picked Beta still goes live, using 3 600 000 ms = 60 × 60 × 1000, one
        // hour.
        a.findViewById(R.id.live_button).performClick();
        assertEquals(ActivityBBBStream.class.getName(), started(a).getComponent().getClassName());
        assertEquals(3600000.0, last("live_classes").get("duration"));
    }

    /**
     * Counts toasts before the tap so the wait ends only on a new one; then the message, the
     * dismissed progress dialog and the absence of a started activity are checked.
     */
    private void failsWithMessage(liveclass2 a) {
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.live_button).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(a.progressDialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedOrFailedStartsCloseTheDialogAndSaySo() {
        liveclass2 a = open(101, "Alpha");
        failsWithMessage(a); // no length: the server refuses the stream
        pickLength(a);
        TestSupport.server.data().put("notifications", List.of()); // the notification then fails with an error status
        failsWithMessage(a);
        // Every later request goes to a "gone/" path; commit is synchronous, so screen b reads it
        // when it starts.
        a.getSharedPreferences("Mydata", 0).edit().putString("base_url", TestSupport.server.baseUrl() + "gone/").commit();
        Intent i = new Intent().putExtra("Selected_list", a.selected_batch_list).putExtra("Live_type", "Alpha");
        liveclass2 b = Robolectric.buildActivity(liveclass2.class, i).setup().get(); // every answer is an error status
        pickLength(b);
        failsWithMessage(b);
    }

    @Test
    public void zoomRequiresCodeAndPasscode() {
        liveclass2 a = open(101, "Zoom");
        pickLength(a);
        a.findViewById(R.id.live_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The code field is checked first; the passcode error only appears once a code is given.
        d.findViewById(R.id.tvSubmit).performClick();
        assertEquals("*required", ((TextInputLayout) d.findViewById(R.id.ipMeetingCode)).getError());
        ((EditText) d.findViewById(R.id.etMeetingCode)).setText("98765");
        d.findViewById(R.id.tvSubmit).performClick();
        assertEquals("*required", ((TextInputLayout) d.findViewById(R.id.ipPassCode)).getError());
        ((EditText) d.findViewById(R.id.etPassCode)).setText("pw1");
        d.findViewById(R.id.tvSubmit).performClick();
        // Both values go into the stored class and into the Zoom join link that is opened.
        assertEquals("https://zoom.us/j/98765?pwd=pw1", started(a).getDataString());
        assertEquals("98765", last("live_classes").get("meeting_id"));
        assertEquals("pw1", last("live_classes").get("password"));
        goLiveChecks("zoom", "Zoom Meeting");
    }

    @Test
    public void meetLinkIsReducedToItsCode() {
        liveclass2 a = open(101, "Meet");
        pickLength(a);
        a.findViewById(R.id.live_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etMeetLink)).setText("https://meet.google.com/abc-defg-hij");
        d.findViewById(R.id.tvSubmit).performClick();
        assertEquals("https://meet.google.com/abc-defg-hij", started(a).getDataString());
        assertEquals("abc-defg-hij", last("live_classes").get("meeting_id"));
        goLiveChecks("meet", "Google Meet");
    }
}
