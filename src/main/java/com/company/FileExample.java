/*
 * Reads a text file as records: a line whose trimmed text starts with the record prefix opens a
 * record, and the lines after it, up to the next such line, are its content. When nextContent
 * meets a header, it hands it back through setRecord, so the next nextRecord returns that header
 * instead of reading past it. loadFile and recordlike must be called first.
 */
package com.company;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileExample {

    private boolean skipped = false;
    private String  record = null;
    private  String  recordLike  = null;
    private  BufferedReader bufferedReader  = null;
    /**
     * Set by setRecord and cleared by the next nextRecord, so a header that was handed back is
     * returned exactly once.
     */
    private boolean recordChangedByOther = false;
    public void loadFile(File file){
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void setSkipFlag(boolean skip){
        skipped =  skip;
    }
    public void recordlike(String recordlike){
        this.recordLike = recordlike;
    }
    public  void setRecord(String record){
        this.record =  record;
        recordChangedByOther = true;
    }
    public  String nextRecord(){
        if(recordChangedByOther)
        {
            recordChangedByOther =  false;
            return record;
        }
        String  curLine = null;
        try {
                while( (curLine = bufferedReader.readLine()) != null){
                    if(curLine.trim().startsWith(recordLike)){
                        record = curLine;
                        return  record;
                    }
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public  String nextContent(){
        try {
            String  str = bufferedReader.readLine();
            if(str == null)
                return str;
            // Leading whitespace is ignored, so "  project a" counts as a header when the prefix
            // is "project".
            if(!str.trim().startsWith(recordLike))
                return  str;
            setRecord(str);
            return  null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }

}
