package itm.nr.command;

import java.io.PrintStream;

// Handler for the CRAWLER_LISTEN command.
class CrawlerListenCommand extends CrawlerCommandHandler2 implements Command
{
        public CrawlerListenCommand(PrintStream out) {
            // The second argument selects the constructor that skips building a handler table, so
            // this command object does not recreate its siblings.
            super(out, 0);
        }

        public void execute(Request request) {
            this.request = request;
            // The OK status goes out before listening starts, so the client sees it even if
            // listening fails.
            printError("0 OK");
            
            try {
                // Any failure while listening is swallowed, and the end marker below is still
                // sent.
                listenInvert();
            }
            catch (Exception e) {
                // nothing to do
            }
            // always do an end
            printEnd();
        }
}
