package bd.dbentities.big

import bd.dbentities.core.StructuredStreamEntry
import bd.common.io.SeekableDataOutputStream
import bd.common.io.IOUtil
import bd.common.util.RecursiveIterator
import java.io.File
import java.io.DataInput
import IOBase._

/** Reads and writes a very basic subset of basic types. Supported types:
 * 
 * a) Bool
 * b) Byte
 * c) Int
 * d) Long
 * e) Float
 * f) Double
 * g) String
 * h) Maps with string keys (no other supported types as keys)
 * i) Seq
 * j) Table. A homogeneous sequence of heterogenous tuples. All tuples are of the same length
 * with the same schema.*/
object StructuredIO {
  /**
   * Layout is the magic int, the version int, then one tagged value as written by
   * StructuredWriter.
   */
  def write(f: File, data: Any) {
	val fstream = new SeekableDataOutputStream(f)
	try {
	  fstream.writeInt(FILE_MAGIC_NUMBER);
	  fstream.writeInt(CURRENT_FORMAT_VERSION);
	  new StructuredWriter(fstream).write(data);
	}
	finally {
	  fstream.close
	}
  }
  
  def writeStream(f: File, iter: Iterator[StructuredStreamEntry]) {
    writeStream(new SeekableDataOutputStream(f), iter)
  }
  
  def writeStream(out: SeekableDataOutputStream, iter: Iterator[StructuredStreamEntry]) {
    // StreamWriter does all of its writing in its constructor, so the instance is not kept.
    try {
      new StreamWriter(out, iter.buffered)
    }
    finally {
      out.close
    }
  }
  
  def readStream(file: File) : Iterator[StructuredStreamEntry] = {
    val in = IOUtil.openDataInput(file)
    try {
      readStream(in)
    }
    catch {
      case e: Exception => in.close; throw e
    }
  }
  
  // Unlike read, this rejects any version other than CURRENT_FORMAT_VERSION before it iterates.
  def readStream(in: DataInput) : Iterator[StructuredStreamEntry] = {
    val magic = in.readInt
    if (magic != FILE_MAGIC_NUMBER) {
      throw new IllegalArgumentException("Not structured binary data")
    }
    val version = in.readInt
    if(version != CURRENT_FORMAT_VERSION) {
      throw new IllegalArgumentException("Unknown version")
    }
    
    new RecursiveIterator[StructuredStreamEntry](new AnyIter(in))
  }
  
  def read(f: File) : Any = {
    val fstream = IOUtil.openDataInput(f)
    try { 
      read(fstream)
    }
    finally {
      fstream.close
    }
  }
  
  def read(fstream: DataInput) : Any = {
	if(fstream.readInt() != FILE_MAGIC_NUMBER) {
      throw new IllegalArgumentException("Wrong file type")
	}
	// This consumes the version word so that the next byte is the first type tag. Its value is not
	// checked here.
	fstream.readInt()
    new StructuredReader(fstream).read
  }
}
