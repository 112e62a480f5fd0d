/*
 * Lists the four kinds of content a message can hold: image, text, URL or location.
 */
package net.obvolio.familyquest.app.data.database.entity

enum class MessageContentType { IMAGE, TEXT, URL, LOCATION }
