package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.client.InfoScreen;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** The manual behind the "i" button. */
class ManualTest {

    @Test
    void manualIsWrappedScrollsAndReturns() {
        Host host = Radios.boot("manual");
        Radios.radio(host, host.clientPlayer());
        host.use(host.clientPlayer(), class_1268.field_5808);
        class_437 radio = host.screen();
        host.click("i");
        assertInstanceOf(InfoScreen.class, host.screen());

        List<String> texts = host.render().texts;
        assertEquals("Radio Manual", texts.get(0));
        assertEquals(class_2561.method_43471("radiolink.info.player").getString(), String.join(" ", texts.subList(1, 8)));
        // Every line's method_1727 value from field_1772 must be at most 254, and a visible
        // "radiolink." would be an untranslated key.
        assertTrue(texts.stream().allMatch(t -> host.client().field_1772.method_1727(t) <= 254 && !t.contains("radiolink.")), texts.toString());

        host.scroll(-1);
        assertEquals(texts.get(2), host.render().texts.get(1));
        // Sixty steps are meant to pass the bottom; the last wrapped dmr line must then sit second
        // from the end.
        for (int i = 0; i < 60; i++) host.scroll(-1);
        String dmr = class_2561.method_43471("radiolink.info.dmr").getString();
        List<String> end = host.render().texts;
        assertTrue(dmr.endsWith(" " + end.get(end.size() - 2)), end.toString());
        assertTrue(end.stream().noneMatch(t -> t.contains("radiolink.")));

        host.click("Done");
        assertSame(radio, host.screen());
        host.click("i");
        host.key(GLFW.GLFW_KEY_ESCAPE);
        assertSame(radio, host.screen());
        host.stop();
    }
}
