/*
 * Concrete song-name presenter with an empty body, inheriting all behavior from
 * SongNameBasePresenter.
 */
package presenter

class SongNamePresenter : SongNameBasePresenter() {
}
