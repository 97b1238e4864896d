/*
 * Runs GItLook in its own process inside a fresh temporary folder, after seeding config.xml and
 * in.log there. Each test then compares the saved file and console output with exact expected
 * text. Any exit code other than zero fails the test.
 */
package com.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GItLookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The exact text expected in config.xml when it is missing or empty.
     */
    private static final String DEFAULT_CONFIG = "<setting>\n<defaultfile>./uncommit.log</defaultfile>\n<skip>qwer</skip>\n"
            + "<savefile>test.log</savefile>\n<cacheline>4</cacheline>\n<showlog>false</showlog>\n"
            + "<recordname>project</recordname>\n<divide>===========</divide>\n</setting>";

    // runs GItLook.main as its own process in dir, as a user would, and returns what it printed
    private String run(File dir) throws Exception {
        // Locates the classes directory or jar that GItLook was loaded from, so the child process
        // runs the same compiled code.
        String classes = new File(GItLook.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", classes, "com.company.GItLook")
                .directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Standard output is read to its end before waitFor, so the child cannot stall on a full
        // pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor());
        return out;
    }

    private void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads records from in.log and saves them to out.log with divider "-----"; extra elements go
     * in just before the closing tag.
     */
    private String config(String skip, String cacheline, String extra) {
        return "<setting>\n<defaultfile>in.log</defaultfile>\n<savefile>out.log</savefile>\n<skip>" + skip
                + "</skip>\n<cacheline>" + cacheline + "</cacheline>\n<divide>-----</divide>\n" + extra + "</setting>";
    }

    @Test
    public void firstRunWritesDefaultConfigAndEmptyLog() throws Exception {
        File dir = folder.newFolder();
        // The first run prints nothing, writes the default config and creates an empty
        // uncommit.log, but creates no test.log.
        assertEquals("", run(dir));
        assertEquals(DEFAULT_CONFIG, read(new File(dir, "config.xml")));
        assertEquals(0, new File(dir, "uncommit.log").length());
        assertFalse(new File(dir, "test.log").exists());

        // An empty config.xml counts as missing and is rewritten with the defaults.
        write(dir, "config.xml", "");
        run(dir);
        assertEquals(DEFAULT_CONFIG, read(new File(dir, "config.xml")));
    }

    @Test
    public void filtersRecordsBySkipWordsInFirstLinesAndEchoes() throws Exception {
        File dir = folder.newFolder();
        write(dir, "config.xml", config("secret,drop", "2", "<showlog>true</showlog>\n<recordname>commit</recordname>\n"));
        // Lines before the first "commit" header are ignored; a header still counts when it is
        // indented, as in "  commit 3".
        write(dir, "in.log", "junk before\nsecret junk\ncommit 1\na1\na2\n\na3\n"
                + "commit 2\nb1\nb2 drop me\nb3\n"
                + "  commit 3\nc1\nc2\nc3 secret\n");
        // With cacheline 2, commit 2 is dropped because "drop" is the second line after its
        // header. "secret" on the third line of commit 3 does not drop it. Blank lines are left
        // out of the saved text, and each record is preceded by a newline and the divider.
        String saved = "\n-----\ncommit 1\na1\na2\na3\n-----\n  commit 3\nc1\nc2\nc3 secret";
        String console = run(dir);
        assertEquals(saved, read(new File(dir, "out.log")));
        // Each skip word is printed on its own line. Every record, dropped or kept, gets a
        // numbered "Record :" line. Only kept records are echoed, with their blank lines.
        assertEquals("read in.log\nsaveFile out.log\nsecret\ndrop\n"
                + "1 Record : commit 1\n\n-----\ncommit 1\na1\na2\n\na3\n"
                + "2 Record : commit 2\n"
                + "3 Record :   commit 3\n\n-----\n  commit 3\nc1\nc2\n\nc3 secret\n", console);
    }

    @Test
    public void keepsHeaderFirstWithNoSkipWords() throws Exception {
        File dir = folder.newFolder();
        write(dir, "config.xml", config("", "4", "<recordname>project</recordname>\n"));
        write(dir, "in.log", "project a\nline1\nline2\nproject b\nmore\n");
        String saved = "\n-----\nproject a\nline1\nline2\n-----\nproject b\nmore";
        String console = run(dir);
        assertEquals(saved, read(new File(dir, "out.log")));
        assertTrue(console.contains("1 Record : project a\n2 Record : project b\n"));

        // a config with no skip element has no skip words either
        write(dir, "config.xml", "<setting>\n<defaultfile>in.log</defaultfile>\n<savefile>out.log</savefile>\n"
                + "<divide>-----</divide>\n<recordname>project</recordname>\n</setting>");
        // With no skip element at all, every record is saved, just as with an empty skip list.
        run(dir);
        assertEquals(saved, read(new File(dir, "out.log")));
    }

    @Test
    public void harmlessMistakes() throws Exception {
        // a cacheline that is no number counts as 1: a skip word on the second line keeps the record
        File dir = folder.newFolder();
        // With the non-numeric cacheline, record a is dropped because qwer is the first line after
        // its header. Record b keeps qwer as its second line.
        write(dir, "config.xml", config("qwer", "many", "<recordname>project</recordname>\n"));
        write(dir, "in.log", "project a\nqwer\nproject b\nok\nqwer\n");
        run(dir);
        assertEquals("\n-----\nproject b\nok\nqwer", read(new File(dir, "out.log")));

        // with no recordname no record is written
        dir = folder.newFolder();
        write(dir, "config.xml", config("qwer", "1", ""));
        write(dir, "in.log", "project a\nline\n");
        assertFalse(run(dir).contains("Record"));
        // Length 0 holds whether out.log is empty or was never created.
        assertEquals(0, new File(dir, "out.log").length());
    }
}
