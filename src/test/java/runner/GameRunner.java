package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The Android host of a start runner: launches a game's Unity activity, then reads one line at a
 * time from stdin, each a call that the Unity game makes on the activity ({@code Method},
 * {@code Method text} or {@code Method ["arg1","arg2"]}), runs it on the main looper, and prints
 * what was sent back to Unity and the screen now shown. A person's taps and typing on the SDK's
 * screens are {@code :tap <text>} (on the screen, its dialog or a drop-down), {@code :type <view id name> <text>} and {@code :back}; the
 * answer of an outside app that an activity started for a result is {@code :result ok <uri>} or
 * {@code :result cancel}; {@code :server <path>} shows what the stand-in server got on a path.
 */
public final class GameRunner {
    private final PrintStream out = System.out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public void run(Class<? extends Activity> host) throws Exception {
        StandInServer.start();
        // Android creates the manifest's content providers before the game's activity (Robolectric doesn't)
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo manifest = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : manifest.providers == null ? new ProviderInfo[0] : manifest.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        installShareApps(app);
        stack.add(Robolectric.buildActivity(host).setup());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                out.println("error: " + cause);
            }
            settle();
            if (stack.isEmpty()) {
                out.println("game closed");
                return;
            }
        }
    }

    /** A phone has apps that take shared text and pictures: a messenger and WhatsApp here (neither is opened: their intents print). */
    private static void installShareApps(Application app) {
        for (String[] share : new String[][]{{"com.android.messaging", "Messages"}, {"com.whatsapp", "WhatsApp"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = share[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = share[0];
            info.applicationInfo.nonLocalizedLabel = share[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName send = new ComponentName(share[0], share[0] + ".ShareActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(send);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(send, filter);
        }
    }

    private void command(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        if (name.equals(":tap")) {
            Dialog dialog = dialog();
            View view = dialog != null ? find(dialog.getWindow().getDecorView(), rest) : null;
            view = view != null ? view : find(top().getWindow().getDecorView(), rest);
            for (View popup : popups()) {
                view = view != null ? view : find(popup, rest);
            }
            if (view == null) {
                throw new IllegalArgumentException("nothing shows " + rest);
            }
            // a row of a list (a share sheet) taps that item of the list, unless the row's view takes its own taps
            for (View row = view; !view.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            // a text on a clickable row (a LinearLayout button) taps the row
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (name.equals(":type")) {
            int split = rest.indexOf(' ');
            String id = split < 0 ? rest : rest.substring(0, split);
            Activity activity = top();
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            View view = dialog() != null && dialog().findViewById(viewId) != null ? dialog().findViewById(viewId) : activity.findViewById(viewId);
            ((EditText) view).setText(split < 0 ? "" : rest.substring(split + 1));
        } else if (name.equals(":js")) {
            // the shown page's script calls the JS bridge that the SDK gave its WebView: ":js syAndroid.toCopy text"
            WebView web = webView(top().getWindow().getDecorView());
            int dot = rest.indexOf('.');
            int split = rest.indexOf(' ');
            String method = split < 0 ? rest.substring(dot + 1) : rest.substring(dot + 1, split);
            Object bridge = shadowOf(web).getJavascriptInterface(rest.substring(0, dot));
            List<String> args = split < 0 ? new ArrayList<>() : new ArrayList<>(List.of(rest.substring(split + 1)));
            if (split > 0 && rest.substring(split + 1).startsWith("[")) {
                // several arguments: ":js eg_user.doShareLinkToApps ["","title","http://…",""]"
                JSONArray array = new JSONArray(rest.substring(split + 1));
                args.clear();
                for (int i = 0; i < array.length(); i++) {
                    args.add(array.getString(i));
                }
            }
            Method m = find(bridge.getClass(), method, args.size());
            Object result = m.invoke(bridge, typed(m, args));
            if (m.getReturnType() != void.class) {
                out.println("returned: " + result);
            }
        } else if (name.equals(":crash")) {
            // an uncaught exception on a thread of the game; waits while the process's handler takes it
            Thread game = new Thread(() -> { throw new RuntimeException(rest); }, "UnityMain");
            game.start();
            game.join(60000);
        } else if (name.equals(":call")) {
            // a call the game makes on an SDK class itself: ":call a.b.Class.method [args]", on its
            // instance (getInstance() or a Kotlin object) when the method isn't static, the host as first
            // argument when the method takes a Context
            int split = rest.indexOf(' ');
            String target = split < 0 ? rest : rest.substring(0, split);
            List<Object> args = new ArrayList<>();
            if (split > 0) {
                JSONArray array = new JSONArray(rest.substring(split + 1));
                for (int i = 0; i < array.length(); i++) {
                    args.add(array.getString(i));
                }
            }
            Class<?> type = Class.forName(target.substring(0, target.lastIndexOf('.')));
            String methodName = target.substring(target.lastIndexOf('.') + 1);
            Method m = callable(type, methodName, args.size());
            args = fill(m, args);
            Object self = null;
            if (!Modifier.isStatic(m.getModifiers())) {
                try {
                    self = type.getField("INSTANCE").get(null);
                } catch (NoSuchFieldException e) {
                    self = type.getMethod("getInstance").invoke(null);
                }
            }
            m.setAccessible(true);
            Object result = m.invoke(self, args.toArray());
            if (m.getReturnType() != void.class) {
                out.println("returned: " + result);
            }
        } else if (name.equals(":back")) {
            top().onBackPressed();
        } else if (name.equals(":server")) {
            // what the stand-in server got on a path since the last look (waits up to 15 s for it)
            List<StandInServer.Request> got = StandInServer.start().received(rest);
            for (long end = System.currentTimeMillis() + 15000; got.size() <= seen(rest) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(200);
                got = StandInServer.start().received(rest);
            }
            for (StandInServer.Request request : got.subList(seen(rest), got.size())) {
                out.println("server: " + request);
            }
            seen.put(rest, got.size());
        } else if (name.equals(":result")) {
            // the answer of the outside app (gallery, camera…) that the top activity started for a result
            // (the top one, or one below it: an SDK may start the outside app from the game's activity)
            ShadowActivity.IntentForResult request = null;
            Activity starter = null;
            for (int i = stack.size() - 1; i >= 0 && request == null; i--) {
                starter = stack.get(i).get();
                request = shadowOf(starter).getNextStartedActivityForResult();
            }
            if (request == null) {
                throw new IllegalStateException("no activity was started for a result");
            }
            boolean ok = rest.startsWith("ok");
            Intent data = ok && rest.length() > 2 ? new Intent().setData(Uri.parse(rest.substring(2).trim())) : null;
            shadowOf(starter).receiveResult(request.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        } else {
            List<String> args = new ArrayList<>();
            if (rest.startsWith("[")) {
                JSONArray array = new JSONArray(rest);
                for (int i = 0; i < array.length(); i++) {
                    args.add(array.getString(i));
                }
            } else if (!rest.isEmpty()) {
                args.add(rest);
            }
            Activity host = stack.get(0).get();
            Method method = find(host.getClass(), name, args.size());
            method.setAccessible(true);
            Object result = method.invoke(host, typed(method, args));
            if (method.getReturnType() != void.class) {
                out.println("returned: " + result);
            }
        }
    }

    /** Unity and a page's script pass numbers and booleans as such: an int or boolean parameter takes the text's value. */
    private static Object[] typed(Method method, List<String> args) {
        Object[] values = args.toArray();
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < values.length; i++) {
            if (types[i] == int.class) {
                values[i] = Integer.parseInt((String) values[i]);
            } else if (types[i] == boolean.class) {
                values[i] = Boolean.parseBoolean((String) values[i]);
            }
        }
        return values;
    }

    /**
     * A :call argument as the parameter takes it: a JSON object for a data class, and for a callback
     * interface (any word given) one that prints each call it gets ("callback: onSuccess [...]").
     */
    private static Method find(Class<?> type, String name, int count) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == count) {
                    return m;
                }
            }
        }
        throw new IllegalArgumentException("the host has no " + name + " with " + count + " argument(s)");
    }

    /**
     * The method of that name whose parameters, less the Context ones (the host goes there) and the
     * callback interfaces (a callback that prints what it is called with goes there), take the args.
     */
    private static Method callable(Class<?> type, String name, int count) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                int given = 0;
                for (Class<?> p : m.getParameterTypes()) {
                    given += android.content.Context.class.isAssignableFrom(p) || isCallback(p) ? 0 : 1;
                }
                if (m.getName().equals(name) && given == count) {
                    return m;
                }
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no " + name + " that takes " + count + " argument(s)");
    }

    private static boolean isCallback(Class<?> p) {
        return p.isInterface() && !p.getName().startsWith("java.") && !p.getName().startsWith("kotlin.");
    }

    /** The call's arguments: the host, the args (a JSON object for a data type), printing callbacks. */
    private List<Object> fill(Method m, List<Object> args) {
        List<Object> values = new ArrayList<>();
        int next = 0;
        for (Class<?> p : m.getParameterTypes()) {
            if (android.content.Context.class.isAssignableFrom(p)) {
                values.add(stack.get(0).get());
            } else if (isCallback(p)) {
                values.add(java.lang.reflect.Proxy.newProxyInstance(p.getClassLoader(), new Class<?>[]{p}, (proxy, method, callArgs) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == callArgs[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : p.getSimpleName();
                    }
                    out.println("callback: " + p.getSimpleName() + "." + method.getName() + (callArgs == null ? "()" : java.util.Arrays.asList(callArgs)));
                    return null;
                }));
            } else {
                Object arg = args.get(next++);
                values.add(p == String.class ? arg : p == int.class ? Integer.parseInt((String) arg)
                        : new com.google.gson.Gson().fromJson((String) arg, p));
            }
        }
        return values;
    }

    private final java.util.Map<String, Integer> seen = new java.util.HashMap<>();

    private int seen(String path) {
        return seen.getOrDefault(path, 0);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper until the game and the servers are quiet, following started and finished activities. */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            List<UnityPlayer.Message> messages = UnityPlayer.takeMessages();
            for (UnityPlayer.Message m : messages) {
                out.println("unity: " + m);
                changed = true;
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.println("toast: " + ShadowToast.getTextOfLatestToast());
                changed = true;
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                changed = true;
                launch(started);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    if (i > 0 && i == stack.size()) {
                        stack.get(i - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
                if (!stack.isEmpty()) {
                    screen();
                }
            }
            Thread.sleep(50);
        }
        if (!stack.isEmpty()) {
            screen();
        }
    }

    private void launch(Intent intent) {
        if (intent.getComponent() == null) {
            out.println("intent: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            out.println("intent: " + intent);
        }
    }

    private int toasts;

    /** The dialog now shown over the activity, if any. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        // Android takes a destroyed activity's windows away with it, its dialogs too
        android.content.Context owner = dialog.getContext();
        while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed()) ? dialog : null;
    }

    /** The drop-down windows (PopupWindow) now shown over the screen. */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getClass().getName().endsWith("PopupDecorView")) {
                popups.add(root);
            }
        }
        return popups;
    }

    private String lastScreen = "";

    private void screen() {
        Activity activity = top();
        StringBuilder line = new StringBuilder("screen: ").append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    line.append(" / ").append(f.getClass().getSimpleName());
                }
            }
        }
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        line.append(" ").append(texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            line.append(" dialog ").append(dialogTexts);
        }
        for (View popup : popups()) {
            List<String> popupTexts = new ArrayList<>();
            texts(popup, popupTexts);
            line.append(" popup ").append(popupTexts);
        }
        WebView web = webView(activity.getWindow().getDecorView());
        if (web != null && web.getUrl() != null) {
            line.append(" page ").append(page(web));
        }
        if (!line.toString().equals(lastScreen)) {
            lastScreen = line.toString();
            out.println(lastScreen);
        }
    }

    /** The dialog now shown over the top activity, if any. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final java.util.Map<WebView, String> pages = new java.util.WeakHashMap<>();

    /**
     * What the WebView shows, loaded as the engine does (Robolectric's WebView loads nothing): the page
     * is asked of the WebView's client, and got from the server where the client leaves it to the WebView.
     */
    private String page(WebView web) {
        String url = web.getUrl();
        String shown = pages.get(web);
        if (url.startsWith("javascript:")) {
            return shown + " ran " + url; // a script the SDK runs in the shown page (a callback): the page stays
        }
        if (shown != null && shown.startsWith(url + " ")) {
            return shown;
        }
        String title;
        try {
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
            java.io.InputStream body = response != null ? response.getData()
                    : new java.net.URL(url).openStream();
            String html = new String(body.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(html);
            title = m.find() ? m.group(1) : html.length() + " chars";
        } catch (Exception e) {
            title = "not loaded: " + e;
        }
        shown = url + " [" + title + "]";
        pages.put(web, shown);
        return shown;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        return null;
    }
}
