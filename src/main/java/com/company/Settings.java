/*
 * Holds the tool's options in a single instance, built when the class loads and filled from
 * config.xml by a SAX parse whose handler, MyHandle, stores values by key. When config.xml is
 * missing or empty, a default file is written and the fields keep their initial values for that
 * run. Callers read options through valueString, valueInteger and valueBoolean with the public key
 * constants, which differ from the XML element names.
 */
package com.company;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class  Settings {
    private String readfile = "uncommit.log";
    private String  saveFile = "test.log";
    private String recordName = null;
    private String divide  = null;
    private String skip = "";
    private  int    cacheline = 4;
    private  boolean showLog  = false;
    public  static final  String   READ_FILE    =   "read_file";
    public  static final  String   SAVE_FILE    =   "save_file";
    public  static final  String   RECORD_NAME  =   "record_name";
    public  static final  String   DIVIDE_LINE  =   "device_line";
    public  static final  String   SKIP         =   "skip";
    public  static final  String   CACHE_LINE   =   "cache_line";
    public  static final  String   SHOW_LOG     =   "show_log";


    private static Settings  settingsInstance;
    /**
     * Keys here are the element names that newConfig writes; any other key is ignored.
     */
    private class MyHandle extends CustomSaxHandler{
        @Override
        public void valueLoad(String key, String value) {
            switch (key){
                case "showlog" :
                    // Only the exact text "true" turns logging on; "TRUE" or a blank value turns
                    // it off.
                    if("true".equals(value)){
                        showLog = true;
                    }else{
                        showLog = false;
                    }

                    break;
                case "divide" :
                    divide = value;
                    break;
                case "skip" :
                    skip = value;
                    break;
                case "defaultfile" :
                    readfile = value;
                    break;
                case "savefile" :
                    saveFile = value;
                    break;
                case "recordname" :
                    recordName = value;
                    break;
                case "cacheline"  :
                    // Unparsable or small values fall back to one line: "abc", "0" and "-3" all
                    // give 1, while "4" gives 4.
                    int  i =  valueofInt(value,1);
                    if(i <= 1)
                        cacheline = 1;
                    else
                        cacheline = i;
            }
        }
    }
    static {
        // The instance is built eagerly in the static initializer, so a failure in the constructor
        // surfaces as an ExceptionInInitializerError on first use of the class.
        settingsInstance = new Settings();
    }
    private int valueofInt(String val,int def){
        try {
          return  Integer.valueOf(val);
        }catch (NumberFormatException e){
            return  def;
        }
    }

    private Settings(){
        try {
            File file =  null;
            // A null result means a default config was just written. Parsing is then skipped and
            // the field initializers stand, so recordName stays null on that run.
            if((file = createConfigXML()) == null)
                return  ;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // no DOCTYPE, so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser        parser  = factory.newSAXParser();
            XMLReader xmlReader  = parser.getXMLReader();
            xmlReader.setContentHandler(new MyHandle());
            xmlReader.parse(new InputSource(new FileInputStream(file)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or I/O failure is printed and rethrown unchecked, keeping only the
            // message.
            throw   new RuntimeException(e.getMessage());
        }
    }
    /**
     * Returns the file to parse only when config.xml is an existing, non-empty regular file. An
     * empty or newly created file is filled with defaults and null is returned. A path that exists
     * but is not a regular file makes createNewFile fail, which raises IOException.
     */
    private File  createConfigXML() throws Exception{
        File f =  new File("config.xml");
        if(f.exists()  && f.isFile()){
            if(f.length() == 0){
                newConfig(f);
                return  null;
            }
            return f;
        }
        if(f.createNewFile()){
          newConfig(f);
          return  null;
        }
        throw  new IOException("create config.xml fail");
    }
    private void newConfig(File f){
        BufferedWriter  writer  =   null;
        try {
            writer =  new BufferedWriter(new FileWriter(f));
            // The default elements use the names MyHandle recognises, so the next run loads them.
            writer.write("<setting>\n");
            writer.write("<defaultfile>./uncommit.log</defaultfile>\n");
            writer.write("<skip>qwer</skip>\n");
            writer.write("<savefile>test.log</savefile>\n");
            writer.write("<cacheline>4</cacheline>\n");
            writer.write("<showlog>false</showlog>\n");
            writer.write("<recordname>project</recordname>\n");
            writer.write("<divide>===========</divide>\n");
            writer.write("</setting>");
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public static Settings getSettingsInstance(){
        return  settingsInstance;
    }
    /**
     * defVal is returned only for keys not listed, so a known key returns its field even when that
     * field is null, as recordName and divide are until configured.
     */
    public String  valueString(String key,String defVal){
        switch (key){
            case READ_FILE:
                return  readfile;
            case SAVE_FILE:
                return saveFile;
            case RECORD_NAME:
                return  recordName;
            case DIVIDE_LINE:
                return  divide;
            case SKIP:
                return  skip;
            default:
                return defVal;

        }
    }
    /**
     * Only CACHE_LINE is known here; its value is at least 1 once loaded from config, and 4 before
     * that.
     */
    public  int  valueInteger(String key,int defVal){
        switch (key){
            case CACHE_LINE:
                return cacheline;
            default:
                return  defVal;
        }
    }
    public  boolean valueBoolean(String key,boolean def){
        switch (key){
            case SHOW_LOG:
                return showLog;
            default:
                return  def;
        }
    }
    @Override
    public String toString() {
        return "[defaultfile = " + readfile + "][saveFile = " + saveFile + "][skip = " + skip + "][cacheline = " + cacheline +
                                                                              "][recordname = " + recordName + "][divide = " + divide + "][showLog "+showLog + "]";
    }
}
