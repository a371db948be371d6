// Stand-in for the handset's scratchpad store, which MicroEmulator lacks: MicroEmulator opens a
// "scratchpad:" URL through org.microemu.cldc.<scheme>.Connection. "scratchpad:///n;pos=p" reads
// or writes from byte p of the file scratchpadn.bin in the working folder, which outlives a run.
package org.microemu.cldc.scratchpad;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.microedition.io.StreamConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, StreamConnection {

    private RandomAccessFile file;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String pad = name.substring(name.lastIndexOf('/') + 1);
        int pos = pad.indexOf(";pos=");
        file = new RandomAccessFile("scratchpad" + Integer.parseInt(pos < 0 ? pad : pad.substring(0, pos)) + ".bin", "rw");
        file.seek(pos < 0 ? 0 : Long.parseLong(pad.substring(pos + 5)));
        return this;
    }

    public InputStream openInputStream() {
        return new InputStream() {
            public int read() throws IOException {
                return file.read();
            }

            // Closing this stream closes the shared file and so the whole connection, unlike the
            // Generic Connection Framework, where a connection and its streams are closed
            // separately.
            public void close() throws IOException {
                file.close();
            }
        };
    }

    public OutputStream openOutputStream() {
        return new OutputStream() {
            public void write(int b) throws IOException {
                file.write(b);
            }

            public void close() throws IOException {
                file.close();
            }
        };
    }

    public DataInputStream openDataInputStream() {
        return new DataInputStream(openInputStream());
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(openOutputStream());
    }

    public void close() throws IOException {
        file.close();
    }
}
