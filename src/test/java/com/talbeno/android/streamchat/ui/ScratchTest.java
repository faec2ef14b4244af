package com.talbeno.android.streamchat.ui;

import device.Device;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        Device d = new Device();
        MessagingSession.signIn(d);
        MessagingSession.tapTile(d, "MESSAGING");
        System.out.println("=== " + d.show());
        for (String line : Files.readAllLines(Path.of("/tmp/w5/cmds.txt"))) {
            if (line.isBlank()) continue;
            System.out.println("=== " + line + "\n" + d.cmd(line));
        }
    }
}
