/*
 * Runs UnityPluginInterface's asset copy, file copy and unzip against a temporary folder and reads
 * the results back as text. Each test's setup sets UnityPlayer.currentActivity before the plugin
 * is built. Archives come from zip(), which writes each entry's own name as its content, so
 * reading a file back shows which entry landed there.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileToolsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private UnityPluginInterface unity;

    @Before
    public void createPlugin() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        unity = new UnityPluginInterface();
    }

    private String read(String path) throws Exception {
        // Reads with the platform's default charset, relative to the temporary root.
        return new String(Files.readAllBytes(new File(temp.getRoot(), path).toPath()));
    }

    private File zip(String... entries) throws Exception {
        File archive = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        return archive;
    }

    @Test
    public void copiesAnAssetFolderWithItsSubFolderAndAFile() throws Exception {
        // The asset folder "data" must hold a.txt and sub/big.bin.1 with the texts checked below;
        // the target folder "copy" does not exist beforehand.
        unity.TALTEVELCopy("data", temp.getRoot().getPath() + "/copy");
        assertEquals("first file\n", read("copy/a.txt"));
        assertEquals("second half\n", read("copy/sub/big.bin.1"));

        unity.copyFile(temp.getRoot().getPath() + "/copy/a.txt", temp.getRoot().getPath() + "/b.txt");
        assertEquals("first file\n", read("b.txt"));
    }

    @Test
    public void unzipsNestedEntriesAndRefusesMissingArchivesAndEscapes() throws Exception {
        String out = temp.getRoot().getPath() + "/out";
        // The nested entry a/b/c.txt needs its parent folders made under out.
        unity.TALTEVELUnZipFile(zip("a/b/c.txt", "d.txt").getPath(), out);
        assertEquals("a/b/c.txt", read("out/a/b/c.txt"));
        assertEquals("d.txt", read("out/d.txt"));
        try {
            // A missing archive must fail with an exception whose message ends in the checked
            // text, and so must an escaping entry below.
            unity.TALTEVELUnZipFile(temp.getRoot().getPath() + "/none.zip", out);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("所指文件不存在"));
        }
        try {
            // "../out2/x.txt" would resolve to a sibling of out; it must be refused and, as the
            // last check shows, not written.
            unity.TALTEVELUnZipFile(zip("../out2/x.txt").getPath(), out);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("不在解压目录内"));
        }
        assertFalse(new File(temp.getRoot(), "out2/x.txt").exists());
    }
}
