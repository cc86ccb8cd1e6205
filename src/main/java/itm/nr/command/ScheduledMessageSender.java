package itm.nr.command;

import file.net.util.LineDataInput;
import file.net.util.Log;
import file.net.util.Tokenizer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Sends scheduled messages to myself, using NRCP. The message is read
 * from the scheduler. The login and logout commands are handled
 * as well, in order to get through the protocol.
 */
public class ScheduledMessageSender extends Thread implements ErrorCodes {

  private String host;
  private int port;

  /**
   * Constructs an instance of this class.
   * @param host Host name for sending the message.
   * @param port Port number for sending the message.
   * @param threadPriority Priority for the thread.
   */
  public ScheduledMessageSender(String host, int port, int threadPriority) {
    this.host = host;
    this.port = port;
    this.setPriority(threadPriority);
    // The thread starts inside the constructor, so run may begin before a subclass constructor has
    // finished.
    start();
  }

  /**
   * @param input The input device.
   * @return The next input line, or an empty string if there is none.
   */
  private String readResponseLine( LineDataInput input ) {
    // End of stream, an empty line, the text "null" and a read error all come back as "", which
    // callers take to mean no more input.
    try {
      String inLine = input.readLine();
      if ( null == inLine ) {
        return "";
      }
      if ( inLine.length() == 0 ) {
        return "";
      }
      if ( inLine.equals( "null" ) ) {
        return "";
      }
      return inLine;
    }
    catch( IOException err )
    {
      return "";
    }
  }

  /**
   * Reads message entries and logs in to my host in order to send them.
   */
  public void run() {

    ScheduleEntry retryEntry = null;

    while ( true ) {

      Thread.yield();

      try {
        // Each round, including a retry, waits 30 seconds, so at most one scheduled message goes
        // out per 30 seconds.
        sleep(30000);
      }
      catch ( InterruptedException err ) {
      }

      // read the next scheduled item
      ScheduleEntry scheduleEntry;
      if ( null != retryEntry ) {
        // retry the entry that could not be sent before
        scheduleEntry = retryEntry;
      }
      else {
        // runNextDue hands out an entry once; if connecting fails below, that entry is dropped
        // rather than retried.
        scheduleEntry = Scheduler.runNextDue();
        if ( null == scheduleEntry ) {
          continue;
        }
      }

      Socket socket = null;
      try {
        socket = new Socket( host, port );
      }
      catch( IOException err ) {
        Log.log( toString(), "Unable to connect to myself for sending scheduled message: " + scheduleEntry.label, 1 );
        continue;
      }
      LineDataInput input;
      PrintStream output;
      try {
        input = new LineDataInput( socket.getInputStream() );
        output = new PrintStream( socket.getOutputStream() );
      }
      catch( IOException err ) {
        try { socket.close(); } catch( IOException err1 ) {}
        Log.log( toString(), "Unable to create streams for sending scheduled message: " + scheduleEntry.label, 1 );
        continue;
      }

      Log.log( toString(), "Scheduling message: " + scheduleEntry.label, 0 );

      // login

      Log.log( toString(), "Attempt to login for scheduling message", 2 );

      output.println( "NRCP/1.0 ADMIN LOGIN nradmin " + AdminCommand.getPassword() );

      String inLine = readResponseLine( input );
      if ( inLine.length() == 0 ) {
        Log.log( toString(), "Unable to login for sending scheduled message: " + scheduleEntry.label, 1 );
        // When the login reply is empty the socket is closed before the next round.
        try { socket.close(); } catch( IOException err ) {}
        continue;
      }

      Vector response = Tokenizer.tokenize( inLine );

      Vector compare = Tokenizer.tokenize( ResponseCodes.alreadyLoggedInResponse );

      // If we can't log in because someone else is logged in, keep
      // the entry to retry later.

      if ( ((String) response.elementAt(1)).equals((String) compare.elementAt(0)) ) {
        // already logged in
        Log.log( toString(), "Already logged in - retry later", 2 );
        // Only an already-logged-in reply keeps the entry for another try; every other reply goes
        // on to send it.
        retryEntry = scheduleEntry;
        output.println( "NRCP/1.0 ADMIN LOGOUT" );
        try { sleep( 1000 ); } catch( InterruptedException err ) {}
        try { socket.close(); } catch( IOException err ) {}
        continue;
      }

      Log.log( toString(), "Login was OK", 2 );

      // once we get to this point, the command is tried
      // and not stored for retry

      // run the command

      retryEntry = null;
      // The entry label is sent as a complete NRCP command line.
      output.println( scheduleEntry.label );

      // logout

      output.println( "NRCP/1.0 ADMIN LOGOUT" );

      // read the reply, if any, and log it

      while ( true ) {
        String replyOutLine = readResponseLine( input );
        if ( replyOutLine.length() == 0 ) {
          // Reading stops at the first empty line, so replies after a blank line go unlogged.
          break;
        }
        Log.log( toString(), "Reply for a scheduled message: " + replyOutLine, 0 );
      }
      try { socket.close(); } catch( IOException err ) {}
    }
  }

}
