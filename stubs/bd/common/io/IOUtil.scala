// Stand-in for the maker's bd.common library: buffered file input and output.
package bd.common.io

import java.io._
import java.nio.charset.StandardCharsets.UTF_8

object IOUtil {
  def openDataInput(f: File) = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))

  def openReader(f: File): Reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), UTF_8))

  def openWriter(f: File): Writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), UTF_8))
}
