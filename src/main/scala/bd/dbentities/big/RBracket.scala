/*
 * Token for a closing square bracket, which ends a sequence, table or row.
 */
package bd.dbentities.big

case class RBracket() extends TextToken
