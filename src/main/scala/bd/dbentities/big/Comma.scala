/*
 * Token for a comma between map entries, sequence elements or table cells.
 */
package bd.dbentities.big

case class Comma() extends TextToken
