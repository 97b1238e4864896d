/*
 * Copies records from an input log to an output file and drops a record when a skip word appears
 * among its first cache_line content lines. The constructor does all the work: it takes file names
 * and options from Settings and reads headers and content lines through FileExample. It holds the
 * start of each record in a StringBuilder and writes through a BufferedWriter that closeSave
 * flushes and closes.
 */
package com.company;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GItLook {
    private String saveFile      = null;
    private Settings settings    = null;
    private String readFile      = null;
    private FileExample fileExample = null;
    private  BufferedWriter writer   = null;
    public GItLook(){
        fileExample = new FileExample();
        settings =  Settings.getSettingsInstance();
        readFile = settings.valueString(Settings.READ_FILE,"uncommit.log");
        saveFile = settings.valueString(Settings.SAVE_FILE,"save.log");
        File file =  new File(readFile);
        // A missing or empty input file ends the run here, before the output file is opened.
        if(!ensureFileExists(file))
            return ;
        File  saveF =  new File(saveFile);
        ensureFileExists(saveF);
        try {
            writer =  new BufferedWriter(new FileWriter(saveF));
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileExample.loadFile(file);
        System.out.println("read " + readFile);
        System.out.println("saveFile " + saveFile);
        String readline = null;
        StringBuilder builder = new StringBuilder();
        int     cacheline = 0;
        boolean cache     = false;
        String recordLike = settings.valueString( Settings.RECORD_NAME,null);
        if(recordLike == null){
            closeSave();
            return ;
        }
        fileExample.recordlike(recordLike);
        // Skip words are comma-separated, and empty pieces such as the one in "a,,b" are dropped,
        // so an empty setting gives an empty list and turns skipping off.
        String []skips =    settings.valueString(Settings.SKIP,null).split(",");
        List<String> skiplist =  new ArrayList<>();
        for (int i =0 ; i < skips.length ; i++){
            if(skips[i].length() != 0){
                skiplist.add(skips[i]);
                System.out.println(skips[i]);
            }
        }
         int  recordNum = 0;
        while((readline =fileExample.nextRecord() ) != null){
            System.out.println(++recordNum + " Record : " +readline);
            fileExample.setSkipFlag(false);
            cacheline = 0;
            cache = true;
            builder.setLength(0);
            // Each record's output starts with a newline, the divide line and the header, and it
            // stays buffered until the record is known not to be skipped.
            builder.append("\n" + settings.valueString(Settings.DIVIDE_LINE,"oooooo")  + "\n" + readline);
            while ((readline = fileExample.nextContent()) != null){
                // With no skip words nothing needs holding back, so the buffered header is written
                // at once and every content line goes straight out.
                if(skiplist.size() ==  0){
                    cache =  false;
                    putString(builder);
                    builder.setLength(0);
                }
                if(!cache){
                    if(readline != null && readline.length() > 0)
                        putString( "\n" + readline);
                    continue;
                }
                boolean endWhile = false;
                // A skip word in a buffered line drops the whole record: the buffer is cleared and
                // the inner loop exits, and the next nextRecord scans past the record's remaining
                // lines.
                for (String skip : skiplist){
                    if(readline.contains(skip))
                    {
                        fileExample.setSkipFlag(true);
                        builder.setLength(0);
                        endWhile = true;
                        break;
                    }
                }
                if(endWhile){
                    break;
                }
                builder.append("\n" + readline);
                // Once cache_line content lines have passed the check, the buffer is written and
                // later lines go out unchecked. For example, with cache_line 4, a skip word on the
                // fifth line no longer drops the record.
                if(++cacheline >= settings.valueInteger(Settings.CACHE_LINE,1)){
                    cache = false;
                    putString(builder);
                    builder.setLength(0);
                }

            }
            // Writes a record that ended before cache_line lines were seen. After a skip the
            // buffer is empty, so nothing is written.
            if(builder.length() > 0){
                putString(builder);
            }
        }
        closeSave();
    }

    public static void main(String [] args){
         new GItLook();
    }

    /**
     * Returns true only for an existing regular file with data. Otherwise it tries to create an
     * empty file and returns false, which the constructor treats as nothing to read.
     */
    public boolean ensureFileExists(File file){
        if(file.exists()  && file.isFile() && file.length() != 0){
            return true;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void putString(StringBuilder text){
        if(text.length() > 0)
            putString(text.toString());
    }
    private void closeSave(){
        if(writer != null){
            try {
                writer.flush();
                writer.close();
                writer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void putString(String text){
        if(text == null || text.length() == 0){
            return ;
        }
        if(settings.valueBoolean(Settings.SHOW_LOG,false))
             System.out.println(text);
        if(writer != null) {
            try {
                writer.write(text);
            } catch (IOException e) {
                // A failed write closes the output and sets writer to null, so for the rest of the
                // run text is only echoed to the console, and only when show_log is set.
                closeSave();
                e.printStackTrace();
            }
        }
    }
}
