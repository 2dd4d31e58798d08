/*
 * Converts string maps between Java and Scala collections, and turns IData into a Java map of Java
 * string maps by normalizing it and converting each entry's value.
 */
package bd.dbentities.util

import java.util

import bd.dbentities.core.IData

import scala.collection.JavaConversions._

object MapUtil {

  def convertToScala(map : util.Map[String, String]) : scala.collection.immutable.Map[String, String] = {
    // The wrapped Java map is copied into an immutable Scala map.
    mapAsScalaMap(map).toMap
  }

  def convertToJava(map : scala.collection.mutable.Map[String, String]) : util.Map[String, String]  = {
    mutableMapAsJavaMap(map)
  }


  /**
    * Converts the normalized data to nested java maps; throws if it does not normalize to a map.
    */
  def convertToJava(data : IData ) : util.Map[String, util.Map[String, String]]  = {

    val retmap = new util.HashMap[String, util.Map[String, String]]()
    IData.normalize(data) match {
      case tmap: scala.collection.immutable.Map[String, Any] =>
        tmap.foreach( f => retmap.put( f._1, toMap( f._2 ) ) )
        retmap
      case _ => throw new RuntimeException("MapUtil failed to convert IData to Map")
    }

  }

  /**
   * The only case matches any immutable Scala map, so any other value throws a MatchError.
   */
  private def toMap(values: Any) : util.Map[String, String] = values match {
    case map: scala.collection.immutable.Map[String, String] => mapAsJavaMap{map}
  }
}
