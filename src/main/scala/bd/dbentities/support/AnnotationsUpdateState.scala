/*
 * Tracks update state for annotation paths as a map from each path to a small string map holding
 * status, date and md5 values, saved to and loaded from JSON through IData. A path must be added
 * with addPath before any getter or setter is used on it, since both throw IllegalStateException
 * for an unknown path. Status holds one of the companion constants, and an empty or absent status
 * means up to date. applyStateChanges copies another state's entries in and also copies refseq
 * gene changes onto the matching index paths.
 */
package bd.dbentities.support

import java.io.{File, IOException, PrintWriter}
import java.text.DateFormat
import java.util.Date

import bd.dbentities.core.IData

/**
 * The state lives in an immutable map held by a var, so every change reassigns it, and a clone
 * made by makeClone is not affected by later changes to the original or the other way round.
 */
class AnnotationsUpdateState private(private var stateMap: Map[String, Map[String, String]]) {

  import AnnotationsUpdateState._

  def this() = this(Map())

  @throws(classOf[IOException])
  def writeToFile(file: File) {
    val jsonString = toJson
    // PrintWriter replaces any existing file content rather than appending to it.
    val out = new PrintWriter(file, "UTF-8")
    try {
      out.print(jsonString)
    } finally {
      out.close()
    }
  }

  def toJson: String = {
    IData(stateMap).toString
  }

  def getMap = stateMap

  def isEmpty: Boolean = getMap.isEmpty

  import scala.collection.JavaConversions._

  def pathIterator: java.util.Iterator[String] = stateMap.keys.iterator

  @throws(classOf[IOException])
  def readFromFile(f: File) {
    val src = scala.io.Source.fromFile(f)
    try {
      fromJson(src.mkString)
    } finally {
      src.close()
    }
  }

  /**
   *
   * @param path path to the file
   * @return true if the path is added, false if exists
   */
  def addPath(path: String): Boolean = {

    val value = stateMap.get(path)
    // An existing path keeps its values, so adding the same path twice returns false the second
    // time.
    if (value.isEmpty) {
      stateMap += (path -> Map())
      true
    } else
      false
  }

  def removePath(path: String) {
    stateMap -= path
  }

  def hasPath(path: String) = !stateMap.get(path).isEmpty

  def isHold(path: String) = getValue(path, STATUS) == IGNORE

  def setHold(path: String) = setValue(path, STATUS, IGNORE)

  def isNew(path: String) = getValue(path, STATUS) == NEW

  def setNew(path: String) = setValue(path, STATUS, NEW)

  def hasUpdate(path: String) = getValue(path, STATUS) == UPDATE

  def setUpdate(path: String) = setValue(path, STATUS, UPDATE)

  def isLoaded(path: String) = getValue(path, STATUS) == LOADED

  def setLoaded(path: String) = {
    setValue(path, STATUS, LOADED)
  }

  def isAccepted(path: String) = getValue(path, STATUS) == ACCEPTED

  def setAccepted(path: String) = setValue(path, STATUS, ACCEPTED)

  /**
   * getValue returns an empty string for a missing key, so a newly added path with no status
   * counts as up to date.
   */
  def isUptodate(path: String) = getValue(path, STATUS) == ""

  def markUptodate(path: String) = setValue(path, STATUS, "")

  // just mark the new update date here

  def markUpdateDate(path: String) = {
    val date = new Date
    // DateFormat.getInstance uses the default locale, so the stored text can differ between
    // machines.
    setValue(path, DATE, DateFormat.getInstance.format(date))

  }

  def getDate(path: String) = getValue(path, DATE)

  def getMd5(path: String) = getValue(path, MD5)

  def setMd5(path: String, value: String) = setValue(path, MD5, value)

  def anyLoad(): Boolean = {
    // True when at least one path has status loaded; an empty state gives false.
    !stateMap.keys.forall(!isLoaded(_))
  }

  def anyAccept(): Boolean = {
    !stateMap.keys.forall(!isAccepted(_))
  }

  private def setValue(path: String, key: String, value: String): Boolean = {
    val values = stateMap.get(path)

    if (values.isDefined) {
      // Only the given key changes; the other values for the path stay as they were.
      stateMap += (path -> (values.get + (key -> value)))
      true
    }
    else {
      throw new IllegalStateException("path " + path + " doesn't exist")
    }
  }

  private def getValue(path: String, key: String): String = {
    val values = stateMap.get(path)
    if (values.isDefined) {
      values.get.get(key).getOrElse("")
    }
    else {
      throw new IllegalStateException("path " + path + " doesn't exist")
    }
  }

  private def isDefined(path: String, key: String) = !getValue(path, key).isEmpty

  def fromJson(jsonString: String) {
    val id: IData = IData.parse(jsonString)
    // This replaces the whole state. getMap("") is the whole document; one that isn't a map gives
    // an empty state.
    stateMap = id.getMap("").getOrElse(Map()).asInstanceOf[Map[String, Map[String, String]]]
  }

  def makeClone = new AnnotationsUpdateState(stateMap)

  def applyStateChanges(stateChanges: AnnotationsUpdateState) {
    def applyToIndexes(path: String, changed: Map[String, String]) {
      // Only paths ending in the refseq genes file name have an index directory; any other path
      // leaves the index entries unchanged.
      val indDir: String = if (path.endsWith(REF_SEQ_GENES)) {
        REF_SEQ_INDEX
      }
      else {
        null
      }
      if (indDir != null) {
        // For example, "org/build/refseq_genes.txt" gives the prefix "org/build/geneRegionIndex",
        // and every key starting with that prefix has its whole state replaced by the changed map.
        val orgBuildIndPath = path.substring(0, path.lastIndexOf('/') + 1) + indDir
        stateMap.keys.filter(_.startsWith(orgBuildIndPath)).foreach(k => stateMap += (k -> changed))
      }
    }

    stateChanges.getMap.keys.foreach {
      p =>
        val pathState = stateChanges.getMap.get(p).getOrElse(Map.empty[String, String])
        // The incoming state for the path replaces the existing state as a whole rather than being
        // merged key by key.
        stateMap += (p -> pathState)
        applyToIndexes(p, pathState)
    }
  }

}

object AnnotationsUpdateState {
  val STATUS: String = "status"
  val IGNORE: String = "ignore"
  val NEW: String = "new"
  val UPDATE: String = "update"
  val ACCEPTED: String = "accepted"
  val LOADED: String = "loaded"
  val DATE: String = "date"
  val MD5: String = "md5"
  val REF_SEQ_GENES: String = "refseq_genes.txt"
  val GENES: String = "genes.txt"
  val REF_SEQ_INDEX: String = "geneRegionIndex"
}
