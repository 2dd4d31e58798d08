/*
 * Token for a closing curly brace, which ends a map.
 */
package bd.dbentities.big

case class RCurly() extends TextToken
