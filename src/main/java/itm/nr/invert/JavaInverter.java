package itm.nr.invert;

import app.catalog.IndexDatabase;
import dorlerix.CTBuilder;
import dorlerix.PrefixTreeIndex;
import dorlerix.TermReader;
import file.net.util.Log;
import file.net.util.ProgressListener;
import itm.nr.index.Callback;
import itm.nr.index.IndexConfig;
import itm.nr.index.MasterVectorBuilder;
import itm.nr.index.PathAnalyzer;
import itm.nr.index.VectorBuilder;
import itm.nr.terms.TermListReader;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeSet;

/**
 * Builds the inverted index of a database from its FileList.lst: the stop word tree, the master
 * vector, the valid-URL tree (full builds), the postings and the term tree.
 *
 * A full build writes index.*, an update build (newDoc) writes index<N>.* and StopWord<N>.* for
 * the update version N that the database takes when the update is done. With fullRebuild the
 * documents are parsed with the database's field list, so every term starts with its field
 * character, as the searches of such a database expect.
 */
public class JavaInverter implements Callback, IndexConfig {
    // keeps a character tree from starting with a single chain: see sortEntries
    private static final String GUARD = "zzzzz@___Fake___Token___@zzzzz";
    private static final String[] TEMPORARIES = { "Paths.tmp", "UrlList.tmp", "ValidList.tmp",
        "TermList.tmp", "StopList.tmp", "WordList.dat", "tmpWL.wrd", "tmpML.wrd", "nrovfl.$$$" };

    private boolean fullRebuild;
    private boolean newDoc;
    private volatile boolean stopped;
    private ProgressListener listener;
    private String dir;

    public JavaInverter(boolean fullRebuild, boolean newDoc) {
        this.fullRebuild = fullRebuild;
        this.newDoc = newDoc;
    }

    public void process(ProgressListener progress, IndexDatabase db) throws Exception {
        listener = new StageListener(progress);
        dir = db.getDirectory() + File.separator;
        String suffix = "";
        if (newDoc)
            suffix = String.valueOf(Math.max(Integer.parseInt(db.getUpdateVersion()), 1) + 1);
        String base = dir + "index" + suffix;
        String stopBase = dir + "StopWord" + suffix;
        removeTemporaries();
        try {
            build(db, base, stopBase);
        }
        finally {
            removeTemporaries();
        }
    }

    private void build(IndexDatabase db, String base, String stopBase) throws Exception {
        remove(base, new String[] { ".mv", ".idx", ".ct", ".acc" });
        remove(stopBase, new String[] { ".ct", ".acc" });
        boolean filter = buildStopWords(stopBase);

        itm.nr.index.TermReader docs = new itm.nr.index.TermReader(dir + "FileList.lst");
        PathAnalyzer analyzer = new PathAnalyzer(dir, stopBase, listener, filter);
        MasterVectorBuilder mvb = new MasterVectorBuilder(dir + "Paths.tmp", dir + "UrlList.tmp",
                                                          docs.getTotalRecords());
        int count = mvb.buildVectors(docs, 0, listener, PASS_ONE,
                                     fullRebuild ? db.getFieldList() : null, analyzer);
        docs.close();
        mvb.finish(base);
        Log.log(logName(), count + " records of " + docs.getTotalRecords() + " indexed", 2);
        if (!newDoc) {
            remove(dir + "valid", new String[] { ".ct", ".acc" });
            mvb.sortEntries(dir + "UrlList.tmp", dir + "ValidList.tmp", dir);
        }
        int terms = analyzer.lookup(dir + "WordList.dat");
        writePostings(base, terms);
        new CTBuilder(base, dir + "TermList.tmp", new TermListReader(dir + "TermList.tmp", true),
                      PASS_FIVE, terms + 1, listener).build((short) 1);
    }

    /**
     * Writes the postings of every word to base.idx and its line "term" frequency offset to
     * TermList.tmp. The guard line points at an empty postings tree written first.
     */
    private void writePostings(String base, int terms) throws IOException {
        VectorBuilder vb = new VectorBuilder(dir + "Paths.tmp", dir + "WordList.dat", base);
        vb.openIndexFile(base + ".idx");
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
            new FileOutputStream(dir + "TermList.tmp")));
        vb.build();
        vb.readTree(0);
        vb.resetBuffers();
        boolean guarded = false;
        int done = 0;
        int percent = 0;
        while (vb.readTerm()) {
            int offset = vb.getPosition();
            vb.build();
            vb.readTree(0);
            vb.resetBuffers();
            if (!guarded && vb.getTerm().compareTo(GUARD) > 0) {
                out.writeBytes("\"" + GUARD + "\" 0 0\n");
                guarded = true;
            }
            out.writeBytes("\"" + vb.getTerm() + "\" " + vb.getTermCount() + " " + offset + "\n");
            if (++done * 100 / terms > percent)
                listener.onProgress(PASS_FOUR, percent = done * 100 / terms);
        }
        if (!guarded)
            out.writeBytes("\"" + GUARD + "\" 0 0\n");
        out.close();
        vb.closeAll();
    }

    /**
     * Builds the stop word tree from StopWord.lst, sorted and without repeats, as TermReader
     * needs. Returns false when there is no list.
     */
    private boolean buildStopWords(String stopBase) throws Exception {
        File list = new File(dir + "StopWord.lst");
        if (!list.exists())
            return false;
        TreeSet words = new TreeSet();
        words.add(GUARD);
        DataInputStream in = new DataInputStream(new FileInputStream(list));
        String line;
        while ((line = in.readLine()) != null) {
            int start = line.indexOf('"');
            int end = line.lastIndexOf('"');
            if (end > start + 1)
                words.add(line.substring(start + 1, end));
        }
        in.close();
        String name = dir + "StopList.tmp";
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
            new FileOutputStream(name)));
        for (Object word : words)
            out.writeBytes("\"" + word + "\" 1 1\n");
        out.close();
        // the terms of a database with fields start with the field character 1
        TermReader reader = fullRebuild ? new PrefixTreeIndex(name, true, true)
                                        : new TermListReader(name, true);
        new CTBuilder(stopBase, name, reader, PASS_ONE, words.size(), listener).build((short) 1);
        return true;
    }

    /**
     * Stops a build that is running: it ends at its next progress report.
     */
    public void finish() {
        stopped = true;
    }

    private void removeTemporaries() {
        // the master vector builder keeps its scratch files in the working directory
        for (int i = 1; i <= 3; i++)
            new File("tmp.mv" + i).delete();
        for (int i = 0; i < TEMPORARIES.length; i++)
            new File(dir + TEMPORARIES[i]).delete();
        String[] names = new File(dir).list();
        for (int i = 0; names != null && i < names.length; i++)
            if (names[i].startsWith("WordL") || names[i].endsWith(".root"))
                new File(dir + names[i]).delete();
    }

    private static void remove(String base, String[] extensions) {
        for (int i = 0; i < extensions.length; i++)
            new File(base + extensions[i]).delete();
    }

    private String logName() {
        return "JavaInverter";
    }

    /**
     * Hands progress on, and ends the build once finish was called.
     */
    private class StageListener extends ProgressListener {
        private ProgressListener target;

        StageListener(ProgressListener target) {
            this.target = target;
        }

        public void onProgress(int stage, int value) {
            target.onProgress(stage, value);
            if (stopped)
                throw new IllegalStateException("Indexing stopped");
        }
    }
}
