/*
 * Token for a colon, which separates a map key from its value.
 */
package bd.dbentities.big

case class Colon() extends TextToken
