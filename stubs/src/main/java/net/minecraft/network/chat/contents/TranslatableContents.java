// Stand-in for Minecraft's TranslatableContents: a lang key with arguments, filled as %s / %1$s.
package net.minecraft.network.chat.contents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() { return key; }

    /** The translated key (the key itself when unknown) with the arguments filled in. */
    @Override
    public String text() {
        Matcher m = FORMAT.matcher(Language.m_128107_().m_6834_(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement = m.group();
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else if (m.group(2).equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives an empty string here, whereas Minecraft's
                // TranslatableContents shows the whole translated text unformatted.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
