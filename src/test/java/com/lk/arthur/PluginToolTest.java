/*
 * Checks PluginTool under Robolectric. Before each test a real activity becomes
 * UnityPlayer.currentActivity, and a fresh tool must report Init success. Each test then drives a
 * few public calls and inspects Android shadows (vibrator pattern, window flags, started services
 * and activities, the package and activity managers) or the files written into a temporary folder.
 * Expected file contents and hashes are built from the bundled assets through the activity's
 * AssetManager, so they follow whatever those assets hold.
 */
package com.lk.arthur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;

import com.taltevel.stubs.ShadowNativeCopy;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PluginToolTest {
    /**
     * A fresh folder for each test; the copy and font tests write into it and read the results
     * back.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity activity;
    private PluginTool tool;

    /**
     * currentActivity is set before the tool is built and initialised, so Init runs with an
     * activity already available.
     */
    @Before
    public void initTool() {
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        tool = new PluginTool();
        assertTrue(tool.Init());
    }

    /**
     * Reads one whole asset; the expected file contents and the expected MD5 are built from it.
     */
    private byte[] asset(String name) throws Exception {
        return activity.getAssets().open(name).readAllBytes();
    }

    /**
     * Expects the pattern {0, 50} after Hit and {0, 80} after HitHard. A tool that was never
     * initialised reports no vibrator, and its Hit leaves the last pattern, {0, 80}, in place.
     */
    @Test
    public void vibratesOnlyWithAVibrator() {
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(tool.HasViberator());
        tool.Hit();
        assertArrayEquals(new long[] {0, 50}, shadowOf(vibrator).getPattern());
        tool.HitHard();
        assertArrayEquals(new long[] {0, 80}, shadowOf(vibrator).getPattern());

        PluginTool notInitialised = new PluginTool();
        assertFalse(notInitialised.HasViberator());
        notInitialised.Hit();
        assertArrayEquals(new long[] {0, 80}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void keepsTheScreenOnAndSetsErrorTexts() {
        tool.EnableLockScreen();
        // 0x80 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; the mask tests just that bit,
        // whatever other flags are set.
        assertEquals(0x80, activity.getWindow().getAttributes().flags & 0x80);
        // errorInfoStrings is read directly, so this test depends on that field staying
        // accessible.
        tool.SetInfoString(1, "no card");
        assertEquals("no card", tool.errorInfoStrings[1]);
    }

    @Test
    public void theStartedServiceBroadcastsTheTimeToDownReceiver() throws Exception {
        // CreateService only records a start request; the test builds and starts CheckSerivice
        // itself from the recorded intent.
        tool.CreateService();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(CheckSerivice.class.getName(), started.getComponent().getClassName());
        ServiceController<CheckSerivice> service = Robolectric.buildService(CheckSerivice.class, started).create().startCommand(0, 1);
        boolean logged = false;
        // Polls up to 100 times, 20 ms apart, idling the main looper each round, until a
        // Unity-tagged log starting with "get message 1" appears. The service is destroyed before
        // the assert, so it is stopped even when the check fails.
        for (int i = 0; i < 100 && !logged; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            logged = ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.startsWith("get message 1"));
        }
        service.destroy();
        assertTrue(logged);
    }

    @Test
    public void findsTheCompanionApp() {
        // IsTaldatec stays false until a package named com.lk.arthur is installed in the shadow
        // package manager.
        assertFalse(tool.IsTaldatec());
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.lk.arthur";
        shadowOf(activity.getPackageManager()).installPackage(companion);
        assertTrue(tool.IsTaldatec());
    }

    @Test
    public void checkFontJoinsTheFontPartsOnMountedStorageWithRoom() throws Exception {
        // SDCARD_FOLDER_STRING is pointed at the temp folder by reflection, so the font is written
        // where the test can read it.
        Field sdcard = PluginTool.class.getDeclaredField("SDCARD_FOLDER_STRING");
        sdcard.setAccessible(true);
        sdcard.set(null, temp.getRoot().getPath() + "/");
        ShadowEnvironment.setExternalStorageState("removed");
        // With storage removed, CheckFont and GetFontResult both give 1.
        assertEquals(1, tool.CheckFont("/game/font.ttf"));
        assertEquals(1, tool.GetFontResult());

        ShadowEnvironment.setExternalStorageState("mounted");
        // With 4096-byte blocks, 2047 free blocks (8,384,512 bytes) gives 5, while 2048 blocks
        // (exactly 8,388,608 bytes) passes with 0.
        ShadowStatFs.registerStats(temp.getRoot(), 4096, 2047, 2047);
        assertEquals(5, tool.CheckFont("/game/font.ttf"));
        ShadowStatFs.registerStats(temp.getRoot(), 4096, 2048, 2048);
        assertEquals(0, tool.CheckFont("/game/font.ttf"));
        assertEquals(0, tool.GetFontResult());
        // The expected font is the seven assets msyh0 to msyh6 joined in that order.
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            parts.append(new String(asset("msyh" + i)));
        }
        File font = new File(temp.getRoot(), "game/font.ttf");
        assertEquals(parts.toString(), new String(Files.readAllBytes(font.toPath())));

        // Once the font has been written, a call with zero free blocks still expects 0.
        ShadowStatFs.registerStats(temp.getRoot(), 4096, 0, 0);
        assertEquals(0, tool.CheckFont("/game/font.ttf"));
    }

    @Test
    public void copiesTheGameDataAndJoinsSplitFiles() throws Exception {
        String target = temp.getRoot().getPath() + "/";
        // DataExist checks an asset folder and FileExist checks an asset file, both against the
        // bundled assets.
        assertTrue(tool.DataExist("data"));
        assertFalse(tool.DataExist("nothing"));
        assertTrue(tool.FileExist("data/a.txt"));
        assertFalse(tool.FileExist("data/none.txt"));

        // Expects the entry count for data (3), with the sub folder already created before any
        // file is copied.
        assertEquals(3, tool.BeginCopyDataFile("data", target));
        assertTrue(new File(target, "data/sub").isDirectory());
        // Each CopyAFile returns the index it reached: 1 after copying a.txt, and 2 after writing
        // big.bin from its split parts joined together.
        assertEquals(1, tool.CopyAFile(target));
        assertEquals("first file\n", new String(Files.readAllBytes(new File(target, "data/a.txt").toPath())));
        assertEquals(2, tool.CopyAFile(target));
        assertEquals("first half,second half\n", new String(Files.readAllBytes(new File(target, "data/sub/big.bin").toPath())));
        tool.EndCopyDataFile();
    }

    @Test
    public void aMissingEntryFailsTheCopyAndPartsJoinInNumberOrder() throws Exception {
        String target = temp.getRoot().getPath() + "/";
        // parts holds 13 entries. The first CopyAFile expects -1, and the next returns 11 after
        // writing eleven.bin. Its pieces must join in numeric order, 9 then 10, which gives
        // 012345678910 rather than the text order 0, 1, 10, 2.
        assertEquals(13, tool.BeginCopyDataFile("parts", target));
        assertEquals(-1, tool.CopyAFile(target));
        assertEquals(11, tool.CopyAFile(target));
        assertEquals("012345678910", new String(Files.readAllBytes(new File(target, "parts/eleven.bin").toPath())));
        // After index 11 the copy expects -1 again.
        assertEquals(-1, tool.CopyAFile(target));
    }

    @Test
    @Config(shadows = ShadowNativeCopy.class)
    public void copiesTheGameDataTheNativeWay() {
        assertEquals(3, tool.NewBeginCopyDataFile("data"));
        assertEquals(1, tool.NewCopyAFile());
        assertEquals(1, tool.NewCopyAFile());
        assertEquals(1, tool.NewCopyAFile());
        assertEquals(0, tool.NewCopyAFile());
    }

    @Test
    public void opensThePackageInstaller() {
        // Expects an ACTION_VIEW intent with the package-archive MIME type and a file URI built
        // from the given path.
        tool.InstallApk("/sdcard/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/game.apk", install.getData().toString());
    }

    @Test
    public void readsTheMacAddressWithoutColons() {
        // Colons are dropped and letters upper-cased, so aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF.
        // With the wifi service removed, the result is an empty string.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("AABBCCDDEEFF", tool.GetMacAddress());
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.removeSystemService(Context.WIFI_SERVICE);
        assertEquals("", tool.GetMacAddress());
    }

    @Test
    public void findsAndKillsProcessesByName() {
        // IsRunning matches the whole process name, so com.lk does not match com.lk.game.
        // KillProcess shows up as a background kill of that package.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = "com.lk.game";
        shadowOf(manager).setProcesses(Arrays.asList(game));
        assertTrue(tool.IsRunning("com.lk.game"));
        assertFalse(tool.IsRunning("com.lk"));
        tool.KillProcess("com.lk.game");
        assertEquals("com.lk.game", shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void hashesBothScriptAssembliesInOrder() throws Exception {
        // The expected hash feeds both assemblies into one MD5 digest, Assembly-CSharp first and
        // then firstpass. HexEncode writes two lower-case hex digits per byte, so 0xA5, 0x0F gives
        // a50f.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(asset("bin/Data/Managed/Assembly-CSharp.dll"));
        md5.update(asset("bin/Data/Managed/Assembly-CSharp-firstpass.dll"));
        assertEquals(tool.HexEncode(md5.digest()), tool.GetAssemblyCSharpMD5());
        assertEquals("a50f", tool.HexEncode(new byte[] {(byte) 0xA5, 0x0F}));
    }
}
