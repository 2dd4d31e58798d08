/*
 * Checks that MapUtil turns a parsed nested map, including an empty inner map, into nested Java
 * maps, and converts flat maps between Java and Scala with equal contents.
 */
package bd.dbentities.util

import org.junit.Test
import org.junit.Assert._
import bd.dbentities.core.IData

class MapUtilTest {
  @Test def convertNestedAndFlatMaps() {
    val nested = MapUtil.convertToJava(IData.parse("""{"a": {"x": "1", "y": "2"}, "b": {}}"""))
    assertEquals("2", nested.get("a").get("y"))
    assertTrue(nested.get("b").isEmpty)
    val javaMap = new java.util.HashMap[String, String]()
    javaMap.put("k", "v")
    assertEquals(Map("k" -> "v"), MapUtil.convertToScala(javaMap))
    assertEquals(javaMap, MapUtil.convertToJava(scala.collection.mutable.Map("k" -> "v")))
  }
}
