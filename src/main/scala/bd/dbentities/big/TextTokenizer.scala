/*
 * Turns a character stream into TextTokens for a JSON-like syntax, skipping whitespace and reading
 * one token per call to getNextValue. Single-character punctuation is consumed directly, while
 * strings, numbers and lowercase identifiers go to helpers that read as many characters as they
 * need.
 */
package bd.dbentities.big

import scala.collection.BufferedIterator
import bd.common.collection.LookAheadIterator

private class TextTokenizer(chars: BufferedIterator[Char]) extends LookAheadIterator[TextToken] {

  protected def getNextValue = {
    while(chars.hasNext && Character.isWhitespace(chars.head))
      chars.next()
    if(!chars.hasNext)
      None
    else {
      val result = chars.head match {
        case '[' => {chars.next(); LBracket()}
        case ']' => {chars.next(); RBracket()}
        case '{' => {chars.next(); LCurly()}
        case '}' => {chars.next(); RCurly()}
        case ':' => {chars.next(); Colon()}
        case ',' => {chars.next(); Comma()}
        case '"' => parseString
        // A leading digit, dot or minus starts a number; any character not covered by these cases
        // fails with scala.MatchError.
        case c if (c>='0' && c<='9') || c=='.' || c=='-' => parseNumber
        case c if (c>='a' && c<='z') => parseIdent
      }
      Some(result)
    }
  }

  private def parseString = {
    val buf = new StringBuilder()
    if(chars.head!='"')
      throw new IllegalArgumentException("Expected string, but found something else")
    chars.next()
    while(chars.head!='"') {
      val n = chars.next() match {
        case '\\' => chars.next() match {
          case '"' => '"'
          case '\\' => '\\'
          case '/' => '/'
          case 'b' => '\b'
          case 'f' => '\f'
          case 'n' => '\n'
          case 'r' => '\r'
          case 't' => '\t'
          case 'u' => {
            val vals = chars.take(4).toIndexedSeq.mkString
            Integer.valueOf(vals, 16).toChar
          }
        }
        case c => c
      }
      buf.append(n)
    }
    chars.next()
    StringToken(buf.toString)
  }

  private def parseNumber: TextToken = {
    val s = takeAll(c => (
      (c>='0' && c<='9') || 
      c=='.' || 
      c=='-' || 
      c=='+' || 
      c=='E' || 
      c=='e'
    ))
    // A run holding a dot or exponent becomes a Decimal: "1e3" gives Decimal(1000.0), while "-12"
    // gives WholeNumber(-12). A malformed run such as "1-2" makes toLong throw
    // NumberFormatException.
    if(s.exists(c => c=='.' || c=='E' || c=='e'))
      Decimal(s.toDouble)
    else
      WholeNumber(s.toLong)
  }

  private def takeAll(pred : Char => Boolean) = {
    val buf = new StringBuilder()
    while(chars.hasNext && pred(chars.head))
      buf.append(chars.next())
    buf.toString
  }

  /**
   * Reads lowercase letters only and accepts true, false and null; any other word raises
   * IllegalArgumentException.
   */
  private def parseIdent: TextToken = {
    takeAll(c => c>='a' && c<='z') match {
      case "true" => BoolToken(true)
      case "false" => BoolToken(false)
      case "null" => NullToken()
      case a => throw new IllegalArgumentException(s"Unknown identifier $a")
    }
  }
}
