/*
 * Kinds of book; EntryList.findByType looks up entries by one of these.
 */
package app.book;

public enum BookType {
    UNDEFINED, GLOSSARY, AUDIO_ONLY, QUIZ, SONG_BOOK, PICTURE_STORY, BLOOM_PLAYER
}
