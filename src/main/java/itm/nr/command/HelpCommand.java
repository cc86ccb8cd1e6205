package itm.nr.command;

import file.net.util.EscapingProperties;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Class help
 * command
 * to get help file
 */

public class HelpCommand extends CrawlerCommandHandler {
    private static final  String helpFilePath = "etc/Help.cat";

    /**
     * Creates a new help command.
     * <p>
     * @param aStream Stream used to output the result.
     */
    public HelpCommand(PrintStream aStream) {
        super(aStream);
        handlers = new Hashtable();
        handlers.put("GET", new LookupCommand(aStream));
    }

    /**
     * Creates the handler without registering any sub commands.
     * <p>
     * @param aStream Stream used to output the result.
     */

    public HelpCommand(PrintStream aStream, int h){
        super(aStream);
    }

    /**
     * Looks up a help text; falls back to the DEFAULT entry.
     * <p>
     * @param key of message for searching in help table.
     */

    protected String getHelpText(String key) throws IOException {
        EscapingProperties p = new EscapingProperties();
        p.loadFile(helpFilePath);

        String s = (String) p.get(key);
        if (s != null) {
            s = s.trim();
            if (s.length() != 0)
                return s;
        }
        return (String) p.get("DEFAULT");
    }
}
