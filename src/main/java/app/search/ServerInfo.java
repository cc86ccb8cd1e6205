/*
 * Holds a search server's name, server address and term frequency for subclasses, which answer
 * requests through handleRequest. Every constructor starts from empty strings, zero frequency and
 * disabled. The DataInput constructor reads nothing itself, and the name/url constructor then sets
 * both fields.
 */
package app.search;

import file.net.util.ModeConstants;
import file.net.util.SubItemNotFoundException;

import java.io.DataInput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Base class for classes holding information about a search server
 * and the requests it can handle.
*/

public abstract class ServerInfo implements ModeConstants {
    protected String name;
    protected String server;
    protected int frequency;
    protected boolean hasFrequency;
    protected boolean enabled;
    
    public ServerInfo() {
        this.name = "";
        this.server = "";
        this.frequency = 0;
        this.hasFrequency = false;
        this.enabled = false;
    }
    
    public ServerInfo(DataInput in)
    throws IOException {
        this.name = "";
        this.server = "";
        this.frequency = 0;
        this.hasFrequency = false;
        this.enabled = false;
    }
    
    public ServerInfo(String name, String url) {
        this.name = "";
        this.server = "";
        this.frequency = 0;
        this.hasFrequency = false;
        this.enabled = false;
        this.name = name;
        this.server = url;
    }
    
    /**
     * Takes the second whitespace token as the frequency and sets hasFrequency; "FREQ 42" gives
     * 42. A missing token throws NoSuchElementException, and a non-number throws
     * NumberFormatException.
     */
    protected void parseFrequency(String anInput) {
        final StringTokenizer st = new StringTokenizer(anInput);
        st.nextToken();
        this.frequency = Integer.parseInt(st.nextToken());
        this.hasFrequency = true;
    }
    
    /**
     * Adds to the frequency without setting hasFrequency.
     */
    public void addFrequency(int additionalFreq) {
        this.frequency += additionalFreq;
    }
    
    /**
     * Takes the second whitespace token as the server; "SERVER host:port" gives host:port.
     */
    protected void parseServerName(String anInput) {
        final StringTokenizer st = new StringTokenizer(anInput);
        st.nextToken();
        this.server = st.nextToken();
    }
    
    protected abstract void handleRequest(QueryRequest p0, SearchIndex p1)
    throws IOException, SubItemNotFoundException;
    
    public int getFrequency() {
        return this.frequency;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getServer() {
        return this.server;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    protected abstract void clearState();
    
    protected abstract void printStatus(PrintStream p0);
    
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
