package io.palm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 *  This class is used to read/write PDB files.
 */
public class PDBFile extends PalmDatabase {
    /**
     *  Constructor for the PDBFile object
     *
     *@param  f  the database file
     */
    public PDBFile(File f) {
        super(f);
    }


    /**
     *  Constructor for the PDBFile object
     *
     *@param  s  the path of the database file
     */
    public PDBFile(String s) {
        super(s);
    }


    /**
     *  Creates the PDB record list.
     */
    protected void createRecordList() {
        // Called from the PalmDatabase constructor before this class's constructor body runs, so
        // it must not depend on any field of PDBFile.
        recordList = new PDBRecordList();
    }


    /**
     *  Reads the record list from the stream.
     *
     *@param  in                the stream to read from
     *@exception  IOException   if reading fails
     */
    protected void readRecordList(DataInputStream in)
             throws IOException {
        // Delegates to the list so the bytes read stay matched with PDBRecordList.length(), which
        // read() uses to track the file offset.
        recordList.read(in);
    }


    /**
     *  Writes the record list to the stream.
     *
     *@param  out               the stream to write to
     *@exception  IOException   if writing fails
     */
    protected void writeRecordList(DataOutputStream out)
             throws IOException {
        recordList.write(out);
    }
}
