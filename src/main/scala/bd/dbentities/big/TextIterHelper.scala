/*
 * Shared steps for the text iterators: consuming an expected token, and spotting special strings.
 */
package bd.dbentities.big

import bd.collections.json.ExtendedJson

/**
 * To deal with repetitive aspects of the text iterators
 */
private object TextIterHelper {
  def require[T](x: T, iter: Iterator[T]) {
    val n = iter.next()
    // Tokens are compared with equals, and the token is consumed even when it does not match.
    if (n != x) {
      throw new IllegalArgumentException("Expecting " + x + " but found " + n)
    }
  }
  
  def specialOption(x: TextToken): Option[String] = {
    x match {
      case StringToken(s) => ExtendedJson.specialOption(s)
      case _ => None
    }
  }
}
