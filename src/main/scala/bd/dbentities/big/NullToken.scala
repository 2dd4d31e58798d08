/*
 * Token for the literal null, produced by the tokenizer's identifier parsing.
 */
package bd.dbentities.big

case class NullToken() extends TextToken
