package com.taltevel.stubs;

import android.content.res.AssetManager;

import com.lk.arthur.PluginTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library, which the game loads and which holds PluginTool's
 * native copy methods: it reads the entries of dataPath/files.txt and walks through them without
 * copying. Applied with @Config(shadows = ShadowNativeCopy.class).
 */
@Implements(PluginTool.class)
public class ShadowNativeCopy {
    private final List<String> files = new ArrayList<>();
    private int next;

    /** The number of entries in dataPath/files.txt, or -1 when it cannot be read. */
    @Implementation
    protected int NBeginCopyFiles(AssetManager am, String dataPath) {
        files.clear();
        next = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(dataPath + "/files.txt")))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                files.add(line);
            }
        } catch (IOException e) {
            return -1;
        }
        return files.size();
    }

    /** 1 for each entry stepped past, then 0 when none is left. */
    @Implementation
    protected int NCopyAFile() {
        if (next >= files.size()) {
            return 0;
        }
        next++;
        return 1;
    }

    @Implementation
    protected void NEndCopyFiles() {
        files.clear();
        next = 0;
    }
}
