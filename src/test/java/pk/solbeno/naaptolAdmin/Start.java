package pk.solbeno.naaptolAdmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pk.solbeno.naaptolAdmin.activities.Splash;
import pk.solbeno.naaptolAdmin.services.FirebaseInstanceIDService;
import pk.solbeno.naaptolAdmin.services.FirebaseMessagingService;

/**
 * The app's start with Robolectric as its host (not part of the test run): it hands the app its
 * push token as Firebase would, launches Splash, starts each activity that the app starts, and
 * prints what the screen shows. Lines read from standard input are the user's touches:
 * click ID | type ID TEXT | choose ID N | row N | pick Y M D | yes | no | back |
 * push TITLE|BODY | open (taps the last notification) | quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int notified;

    @Test
    public void run() throws Exception {
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        launch(new Intent(app, Splash.class));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; top() != null && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                act(line.trim().split(" ", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        System.out.println("== " + type.getSimpleName());
    }

    private View find(String id) {
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
        return view != null ? view : top().findViewById(res);
    }

    private void act(String[] cmd) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (cmd[0]) {
            case "click": find(cmd[1]).performClick(); break;
            case "type": ((EditText) find(cmd[1])).setText(cmd.length > 2 ? cmd[2] : ""); break;
            case "choose": ((Spinner) find(cmd[1])).setSelection(Integer.parseInt(cmd[2])); break;
            case "row": {
                ListView list = (ListView) find("listView");
                int n = Integer.parseInt(cmd[1]);
                list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
                break;
            }
            case "pick": {
                String[] ymd = (cmd[1] + " " + cmd[2]).split(" ");
                DatePickerDialog picker = (DatePickerDialog) dialog;
                picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
                break;
            }
            case "yes": case "no": {
                int which = cmd[0].equals("yes") ? android.content.DialogInterface.BUTTON_POSITIVE
                        : android.content.DialogInterface.BUTTON_NEGATIVE;
                ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
                break;
            }
            case "back": top().onBackPressed(); break;
            case "push": {
                String[] message = (cmd.length > 1 ? String.join(" ", List.of(cmd).subList(1, cmd.length)) : "").split("\\|", 2);
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", message[0].trim())
                        .putExtra("body", message.length > 1 ? message[1].trim() : "");
                Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
                break;
            }
            case "open": {
                List<Notification> all = notifications().getAllNotifications();
                launch(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
                break;
            }
            default: System.out.println("? " + String.join(" ", cmd));
        }
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the main looper until the app waits on nothing and the screen is still, then prints it. */
    private void settle() throws Exception {
        String last = null;
        int still = 0;
        for (long end = System.currentTimeMillis() + 15000; still < 15 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (top() != null) draw(top().getWindow().getDecorView());
            Thread.sleep(20);
            for (Intent next; top() != null && (next = shadowOf(top()).getNextStartedActivity()) != null; ) launch(next);
            while (top() != null && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (top() != null) {
                    stack.peek().start().resume();
                    System.out.println("== " + top().getClass().getSimpleName());
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            String now = top() == null ? "" : screen(top().getWindow().getDecorView());
            boolean busy = dialog instanceof ProgressDialog && dialog.isShowing();
            still = busy || !now.equals(last) ? 0 : still + 1;
            last = now;
        }
        if (top() == null) {
            System.out.println("== closed");
            return;
        }
        System.out.print(last);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.print("-- dialog --\n" + screen(dialog.getWindow().getDecorView()));
        }
        List<Notification> all = notifications().getAllNotifications();
        for (Notification n : all.subList(notified, notified = all.size())) {
            System.out.println("[notification] " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
        }
        System.out.println("--");
    }

    /** What a frame's drawing does for moving views such as the drawer: lets them scroll on. */
    private static void draw(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            draw(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The visible views, one a line: "[id] text" for views with an id, the text alone otherwise. */
    private static String screen(View view) {
        if (!view.isShown()) return "";
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
        if (view instanceof WebView) return id + "web page " + ((WebView) view).getUrl() + "\n";
        if (view instanceof ListView) {
            StringBuilder rows = new StringBuilder(id + "list\n");
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                rows.append("  row ").append(i).append(": ")
                        .append(Screen.text(list.getAdapter().getView(i, null, list)).trim().replace("\n", " | ")).append('\n');
            }
            return rows.toString();
        }
        if (view instanceof Spinner) return id + "choice: " + ((Spinner) view).getSelectedItem() + "\n";
        if (view instanceof TextView) {
            CharSequence error = ((TextView) view).getError();
            String text = ((TextView) view).getText().toString();
            return text.isEmpty() && id.isEmpty() && error == null ? ""
                    : id + text + (error == null ? "" : "  (" + error + ")") + "\n";
        }
        if (view instanceof ImageView && !id.isEmpty()) return id + "(image)\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
