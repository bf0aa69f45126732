/*
 * Stand-in for com.android.support:exifinterface, which Picasso 2.71828 was built against and no
 * registry here serves. It does what Jetifier would: the androidx class under the old name.
 */
package android.support.media;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
  public ExifInterface(String filename) throws IOException { super(filename); }
  public ExifInterface(InputStream in) throws IOException { super(in); }
  public ExifInterface(FileDescriptor fd) throws IOException { super(fd); }
}
