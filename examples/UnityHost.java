import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevel.stubs.ChannelServer;
import com.taltevel.stubs.ShadowNativeCopy;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The example host: does the Unity game's part for the plug-in, with Robolectric as Android. It
 * sets UnityPlayer.currentActivity and makes the calls in the file named by -Dcalls, one a line:
 * class, method and arguments, separated by tabs; lines starting with # are skipped. Each class is
 * created once; an argument is converted to its parameter's type, and an Activity parameter gets
 * the game's activity. The SD card is mounted with room, as on a phone. Between calls it runs the
 * main looper and the services that the plug-in started, and waits a little for http answers.
 * Every UnitySendMessage is printed as it comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeCopy.class)
public class UnityHost {
    private final Map<String, Object> objects = new HashMap<>();
    private final Set<Dialog> printed = new HashSet<>();
    private Activity activity;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ChannelServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/sdcard", 4096, 65536, 65536);
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.split("\t", -1);
            System.out.println("call " + String.join(" ", call));
            Object result = call(Class.forName(call[0]), call[1], Arrays.copyOfRange(call, 2, call.length));
            System.out.println("returned " + result);
            settle();
        }
    }

    private Object call(Class<?> type, String name, String[] args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = value(method.getParameterTypes()[i], args[i]);
                }
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                return method.invoke(isStatic ? null : object(type), values);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.length + " arguments");
    }

    /** The class's one object, made by its public constructor as the game makes it. */
    private Object object(Class<?> type) throws Exception {
        if (!objects.containsKey(type.getName())) {
            Constructor<?> constructor = type.getConstructor();
            objects.put(type.getName(), constructor.newInstance());
        }
        return objects.get(type.getName());
    }

    private Object value(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.valueOf(text);
        } else if (type == long.class) {
            return Long.valueOf(text);
        } else if (type == float.class) {
            return Float.valueOf(text);
        } else if (type == boolean.class) {
            return Boolean.valueOf(text);
        } else if (type.isInstance(activity)) {
            return activity;
        }
        return text;
    }

    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent service = shadowOf(activity).getNextStartedService(); service != null;
                 service = shadowOf(activity).getNextStartedService()) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Thread.sleep(50);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && printed.add(dialog)) {
                StringBuilder texts = new StringBuilder();
                texts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog " + dialog.getClass().getSimpleName() + texts);
            }
        }
    }

    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
