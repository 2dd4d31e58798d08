/*
 * Token for an opening curly brace, which starts a map.
 */
package bd.dbentities.big

case class LCurly() extends TextToken
