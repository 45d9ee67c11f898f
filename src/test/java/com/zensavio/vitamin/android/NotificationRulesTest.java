/*
 * Checks NotificationHelper's handling of [U+hex] emoji tokens in push texts, and its theme check
 * under the default test setup.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emoji tokens of push texts, and the notification theme. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    @Test
    public void emojiTokens() {
        assertEquals("plain text", NotificationHelper.decodeEmojiAppenMessage("plain text"));
        // Each token becomes its code point. 0x1F600 is above 0xFFFF, so it becomes the surrogate
        // pair D83D DE00: 0x1F600 minus 0x10000 is 0xF600, which splits into 0x3D and 0x200.
        assertEquals("\u2764 and \uD83D\uDE00\uD83D\uDE00 and \u2764",
                NotificationHelper.decodeEmojiAppenMessage("[U+2764] and [U+1F600][U+1F600] and [U+2764]"));
        // Each distinct token appears once, followed by its hex digits, in order of first
        // appearance; [x] is not a token.
        assertEquals(Arrays.asList("[U+2764]", "2764", "[U+1F600]", "1F600"),
                NotificationHelper.getEmojiUnicode("[U+2764][U+1F600][U+2764] [x]"));
        // Non-hex digits inside a token make the decode throw.
        assertThrows(NumberFormatException.class, () -> NotificationHelper.decodeEmojiAppenMessage("[U+ZZ]"));
    }

    @Test
    public void theStandardTemplateIsLight() {
        assertFalse(NotificationHelper.isDarkNotificationTheme(NotifyRun.app()));
    }
}
