/*
 * Token for an opening square bracket, which starts a sequence, table or row.
 */
package bd.dbentities.big

case class LBracket() extends TextToken
