/*
 * Reply to an article request, with no fields beyond its base class.
 */
package co.welvotro.timer2.backend.models;

import unnamed.PlainResponse;

public class ArticleResponse extends PlainResponse {
}
