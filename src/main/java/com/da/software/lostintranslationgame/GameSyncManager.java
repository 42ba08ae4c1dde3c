/*
 * Keeps game data in step between a local database (tables Partite and Impostazioni, reached
 * through LitgDatabaseHelper) and a remote one reached through ServerRequestTask.sendQuery.
 * sendQuery takes SQL text with positional ? arguments and returns a response that counts as a
 * success only when it contains an OK paragraph marker, which is followed by a JSON array of rows.
 * syncGamesFromServer pulls remote litg_games rows into Partite, expires old games on both sides
 * and turns finished rounds into win, loss or draw counts through recordGameResult and
 * syncUserStats; uploadUnsyncedGames pushes Partite rows whose sincronizzataserver is 0 and then
 * fills in results for opponents whose nickname ends in '^'. A 1 in sincronizzata1 or
 * sincronizzata2 marks that player's side as uploaded; the other player resets it to 0 after
 * importing it. The activity, context, database, dialog and toast flag are static, so the
 * constructor must run first and every instance shares the latest values.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSyncManager {

	/**
	 * Static, so each new GameSyncManager overwrites the context, activity and database seen by
	 * all earlier instances.
	 */
	static Context appContext;
	static Activity activity;
	/**
	 * Passed as the last argument of showToast for error messages; when false, those toasts are
	 * suppressed.
	 */
	static boolean toastEnabled = true;
	/**
	 * Each sync method hides and cancels this dialog only after checking it for null.
	 */
	static ProgressDialog progressDialog;
	public static LitgDatabaseHelper database;

	/**
	 * A null Activity leaves the previous static activity and context in place, while the database
	 * is always replaced; methods that find activity null return early.
	 */
	public GameSyncManager(Activity Activity, LitgDatabaseHelper Database) {
		if (Activity != null) {
			appContext = Activity.getBaseContext();
			activity = Activity;
		}
		database = Database;

	}

	/**
	 * Builds "v1,v2,...,vn,;total" from count random scores, with a separator left after the last
	 * value; callers split on ";" to get the list and the sum. Example: count 2 at level 1 drawing
	 * 7 and 12 gives "7,12,;19".
	 */
	private String randomScoreList(int count, int level) {
		final String separator = ",";

		int randomValue;
		int totalScore = 0;
		int min = 0;
		int max = 20;
		String sRandomValue = "";
		for (int i = 0; i < count; i++) {
			// The checks run in order and each overrides the previous one, so only the highest
			// threshold passed applies: level up to 3 gives 0..20, 4-5 gives 10..25, 6-7 gives
			// 5..20, above 7 gives 0..15.
			if (level > 3) {
				min = 10;
				max = 25;
			}
			if (level > 5) {
				min = 5;
				max = 20;
			}
			if (level > 7) {
				min = 0;
				max = 15;
			}
			// nextInt(max - min + 1) + min includes both ends, e.g. min 10 and max 25 yield 10
			// through 25.
			randomValue = new Random().nextInt((max - min) + 1) + min;

			sRandomValue = sRandomValue + randomValue + separator;
			totalScore = totalScore + randomValue;
		}
		sRandomValue = sRandomValue + ";" + totalScore;
		return sRandomValue;
	}

	/**
	 * Shows a long toast only for a non-empty message with DebugEnable set. Every exception is
	 * swallowed, including the NullPointerException from a null message.
	 */
	static void showToast(String messsage, final Context c, int x, int y,
			boolean DebugEnable) {
		final String Message = messsage;
		try {
			if (Message.length() > 0 && DebugEnable) {
				// Shifts the toast left by 5 pixels per character, e.g. x 20 with a 10-character
				// message gives -30; a negative x is used unchanged.
				int currentX = x - Message.length() * 5;
				if (x < 0) {
					currentX = x;
				}
				Toast toast = Toast.makeText(c, Message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, currentX, y);
				toast.show();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * First expires local games that started before today and have fewer than three round rows,
	 * then, for rounds 1 and 2, reads one game id locally and asks the server to clear both
	 * sincronizzata flags for that id. Any exception ends the whole method with only a stack
	 * trace.
	 */
	private void markStaleGamesForSync() {
		try {
			SimpleDateFormat sdf_DateTime = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// Today as a yyyyMMdd integer, so datainizio can be compared with a plain numeric
			// less-than.
			Integer currentDate = Integer.parseInt(sdf.format(cal.getTime())
					.toString());
			String query = "UPDATE Partite set stato = 'scaduta',sincronizzataserver=0 where id_partita in (SELECT id_partita FROM Partite WHERE datainizio < " + currentDate
					+ " GROUP BY id_partita Having count(*) < 3)";
			database.executeSql(query);
			ServerRequestTask request = new ServerRequestTask(activity);
			// the counter advances inside the query, so the second condition checks the following round
			for (int i = 1; i < 3;) {
				// Because of the post-increment, the first pass compares round = 1 and then round
				// > 2, and the second pass compares round = 2 and round > 3.
				query = "Select id_partita,id FROM Partite WHERE id_partita in (SELECT id_partita FROM Partite WHERE ((risultato1 = null or risultato2 = null AND round = " + i++
						+ ") AND (risultato2 <> null OR risultato1 <> null AND round >" + i + "))";
				String ids = "";
				// If the lookup throws, values stays a pair of nulls, ids stays "" and the remote
				// update below is still sent with that empty id.
				String[] values = new String[2];
				try {
					values = database.queryStringPair(query);
				} catch (Exception e) {
					showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
				}

				if (values[0] != null) {
					ids = values[0];
				}
				query = "UPDATE `litg_games` set sincronizzata1 = 0,sincronizzata2=0 where id_partita = ?";
				request.sendQuery(query, ids);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for an empty or "U OFFLINE" nickname or a missing activity, -1 when the response
	 * lacks the OK marker, -1 after cleanupOldGames when no rows come back, and otherwise the
	 * number of records received. A record with a missing or non-numeric datainizio, round or
	 * level throws NumberFormatException, which the JSONException handler below does not catch.
	 */
	public int syncGamesFromServer(String nickName, String partita) throws ExecutionException, InterruptedException {
		if (nickName.equals(""))
			return 0;
		if (activity == null)
			return 0;
		if (nickName.equals("U OFFLINE"))
			return 0;
		int rows = -1;
		// Dialog work is posted to the UI thread, because Android views may only be touched there.
		activity.runOnUiThread(new ShowLoadingDialogIfNotMain(this));
		String query;
		query = "Update Partite set stato = 'incorso',sincronizzataserver=0 WHERE stato = 'attesa' and id_partita in (Select id_partita where (stato <> 'attesa' and stato <> 'scaduta'))";
		database.executeSql(query);

		SimpleDateFormat sdf_DateTime = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// The offsets add up: CurrentDateTime is one day back, TwoDaysBeforeDate two days back,
		// and WeekBeforeDate nine days back, since the -7 applies after the -2.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Integer CurrentDateTime = Integer.parseInt(sdf_DateTime.format(cal.getTime()).toString());
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Integer TwoDaysBeforeDate = Integer.parseInt(sdf.format(cal.getTime()).toString());
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Integer WeekBeforeDate = Integer.parseInt(sdf.format(cal.getTime()).toString());

		ServerRequestTask request = new ServerRequestTask(activity);
		// Makes every round-1 remote row use its own id as id_partita, so a game is identified by
		// the id of its first round.
		query = "UPDATE `litg_games` set id_partita = id where (id_partita <> id or id_partita is null) and round = 1";
		String result = request.sendQuery(query);

		try {
			// Each cleanup has its own empty catch, so a failure in one does not stop the steps
			// after it.
			query = "UPDATE Partite SET stato = 'scaduta',sincronizzataserver=0 WHERE (datainizio < " + TwoDaysBeforeDate + " and stato <> 'scaduta' and (stato = 'incorso' or stato = 'attesa'))";
			database.executeSql(query);
		} catch (Exception e) {
		}

		try {
			// Nine-day cutoff: expires games that never reached a round-3 row.
			query = "UPDATE Partite SET stato = 'scaduta',sincronizzataserver=0 WHERE (datainizio < " + WeekBeforeDate
					+ " and round < 3 and id_partita not in (select id_partita FROM Partite WHERE round = 3)) ";
			database.executeSql(query);
		} catch (Exception e) {
		}

		try {
			// Order matters: games are copied into litg_scadute before the next statement deletes
			// every litg_games row whose id is listed there; the NOT IN guard stops a game from
			// being copied twice.
			query = "INSERT INTO `litg_scadute` (id_partita,nickname1,nickname2) SELECT distinct id_partita,nickname1,nickname2 FROM `litg_games` WHERE (datainizio < " + TwoDaysBeforeDate + " )  AND id_partita not in (SELECT distinct id_partita FROM `litg_scadute`)";
			request.sendQuery(query);
		} catch (Exception e) {

		}

		try {
			query = "DELETE FROM `litg_games` WHERE id_partita in (SELECT id_partita FROM `litg_scadute` ) ";
			request.sendQuery(query);
		} catch (Exception e) {

		}

		// Default fetch: rows where the user is player 1 and player 2's side is marked uploaded,
		// or the reverse, i.e. changes the other player has made.
		query = "SELECT * FROM `litg_games` WHERE  (nickname1 = ? AND sincronizzata2 = 1) OR (nickname2 = ? AND sincronizzata1 = 1)";

		boolean imported = true;
		// "recuperopartite" fetches every game of the user whatever the flags say, and clears
		// partita so the id filter below is not added.
		if (partita.equals("recuperopartite")) {
			query = "SELECT * FROM `litg_games` WHERE  (nickname1 = ?) OR (nickname2 = ?)";
			partita = "";

		}
		// A specific game id narrows the fetch to that game and adds the third argument at the
		// send below.
		if (!partita.equals("")) {
			query = "SELECT * FROM `litg_games` WHERE  (nickname1 = ? OR nickname2 = ?) AND id_partita = ?";
		}
		if (activity != null) {
			if (activity.getLocalClassName().equals("MainActivity")) {
				imported = false;
			}
		}
		result = partita.equals("") ? request.sendQuery(query, nickName, nickName) : request.sendQuery(query, nickName, nickName, partita);
		if (result.indexOf("<p>OK</p>") < 0)
			return -1;
		// Strips the marker line so only the JSON array text remains, and "[]" can be tested
		// directly.
		result = result.replace("<p>OK</p>\n", "");
		if (result.equals("[]")) {
			cleanupOldGames();
			return rows;
		}
		try {
			result = result.replace("<p>OK</p>\n", "");
			if (result.equals("[]")) {
				cleanupOldGames();
				return rows;
			}
			// Wraps the array in an object under "record" so DateJsonUtils.parseJsonArray can pull
			// it out by key.
			result = "{\"record\":" + result + "}";
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddhhmmss");
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(new Date());
			String CurrentDateTime2 = sdf1.format(cal1.getTime()).toString();

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(new Date());
			Integer CurrentTime2 = Integer.parseInt(sdf2.format(cal2.getTime()).toString());

			DateJsonUtils dateUtils = new DateJsonUtils();
			JSONArray connectionObjects = dateUtils.parseJsonArray(result, "record");


			for (int index = 0; index < connectionObjects.length(); index++) {
				JSONObject json_data = connectionObjects.getJSONObject(index);
				String puntata1 = "";
				String puntata2 = "";
				int punti1 = -1;
				int punti2 = -1;
				int avatar1 = -1;
				int avatar2 = -1;
				rows = connectionObjects.length();
				// With org.json, a JSON null read through optString comes back as the text "null",
				// hence the checks below that leave -1 for an absent score or avatar.
				String datamodificaServer = json_data.optString("dataultimamodifica").toString();
				String statusServer = json_data.optString("stato").toString();
				String tipoGame = json_data.optString("tipogame").toString();
				String nickName1Server = json_data.optString("nickname1").toString();
				String nickName2Server = json_data.optString("nickname2").toString();
				String wordsPart1Server = json_data.optString("parole1").toString();
				String wordsPart2Server = json_data.optString("parole2").toString();
				String result1Server = json_data.optString("risultato1").toString();
				String result2Server = json_data.optString("risultato2").toString();
				String punti1Server = json_data.optString("punti1").toString();
				String punti2Server = json_data.optString("punti2").toString();
				String avatar1Server = json_data.optString("avatar1").toString();
				String avatar2Server = json_data.optString("avatar2").toString();

				if (!punti1Server.equals("null")) {
					punti1 = Integer.parseInt(punti1Server);
				}
				if (!punti2Server.equals("null")) {
					punti2 = Integer.parseInt(punti2Server);
				}
				if (!avatar1Server.equals("null")) {
					avatar1 = Integer.parseInt(avatar1Server);
				}
				if (!avatar2Server.equals("null")) {
					avatar2 = Integer.parseInt(avatar2Server);
				}
				puntata1 = json_data.optString("turno1").toString();
				puntata2 = json_data.optString("turno2").toString();

				Integer CurrentDateTimeServer = Integer.parseInt(json_data.optString("datainizio").toString());
				String sGameID = json_data.optString("id_partita").toString();
				int sGameRound = Integer.parseInt(json_data.optString("round").toString());

				int sGameLivello1 = Integer.parseInt(json_data.optString("livello1").toString());
				int sGameLivello2 = Integer.parseInt(json_data.optString("livello2").toString());
				String value;
				boolean bothPlayersPlaying = false;

				// True whenever the server's nickname2 is not the local user; that case then
				// imports the player-2 columns and resets sincronizzata2, while false imports the
				// player-1 columns and resets sincronizzata1.
				if (!nickName2Server.equals(nickName)) {
					bothPlayersPlaying = true;
				}

				// The turno values are recomputed here: "1" when that player's result text is
				// non-empty, else "0". The server's turno fields read above are discarded.
				puntata1 = "0";
				puntata2 = "0";

				if (result1Server.length() > 0) {
					puntata1 = "1";
				}

				if (result2Server.length() > 0) {
					puntata2 = "1";
				}

				// A game that began before the two-days-back date is stored as 'scaduta' whatever
				// state the server reports.
				if (TwoDaysBeforeDate > CurrentDateTimeServer) {
					statusServer = "scaduta";
				}

				// Finds the local row for this game and round. ID[0] still null after the lookup,
				// including after a failed lookup, means the row is inserted.
				query = "Select id,dataultimamodifica FROM Partite WHERE id_partita = ? and round = " + sGameRound;
				String ID[] = new String[2];
				try {
					ID = database.queryStringPair(query, sGameID);
				} catch (Exception e) {
					showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
				}
				if (ID[0] == null) {
					try {
						// Numbers are concatenated into the SQL and text goes through the 12
						// placeholders, whose order must match the 12 arguments passed next. The
						// row is stored with sincronizzataserver 1 because it already matches the
						// server.
						query = "INSERT INTO Partite (nickname1,nickname2,risultato1,risultato2,livello1,livello2,parole1,parole2,tipogame,round,stato,id_partita,turno1,turno2,datainizio,dataultimamodifica,punti1,punti2,sincronizzataserver,avatar1,avatar2) VALUES (?,?"
								+ ",?,?," + Integer.toString(sGameLivello1) + "," + Integer.toString(sGameLivello2) + ",?,?,?," + Integer.toString(sGameRound) + ",?,?,?,?"
								+ "," + CurrentDateTimeServer + ",?," + String.valueOf(punti1) + "," + String.valueOf(punti2) + ",1," + avatar1 + "," + avatar2 + ")";
						database.executeSql(query, nickName1Server, nickName2Server, result1Server, result2Server, wordsPart1Server, wordsPart2Server, tipoGame, statusServer, sGameID, puntata1, puntata2, datamodificaServer);
						if (bothPlayersPlaying)
							query = "UPDATE `litg_games` set sincronizzata2=0 WHERE id_partita = ? AND round = " + sGameRound;
						else
							query = "UPDATE `litg_games` set sincronizzata1=0 WHERE id_partita = ? AND round = " + sGameRound;
						request.sendQuery(query, sGameID);
					} catch (Exception e) {
						showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
					}
				} else {
					// Player-2 update, used when the local user is not nickname2; the branch below
					// replaces it with the player-1 update otherwise.
					query = "UPDATE Partite SET avatar1 = " + avatar1 + ",avatar2= " + avatar2 + ", punti2=" + punti2 + ",livello2=" + Integer.toString(sGameLivello2) + ",parole2=?,stato=?,turno2=?,risultato2=?"
							+ ", sincronizzataserver=1,dataultimamodifica = ? WHERE ID = ?";
					try {
						// Follow-up for "Duello" games: it copies the server's word list for the
						// side the main update does not cover, so both parole columns match the
						// server.
						value = "UPDATE Partite SET avatar1 = " + avatar1 + ",avatar2= " + avatar2 + ",parole1 = ? WHERE ID = ?";
						if (!bothPlayersPlaying) {
							query = "UPDATE Partite SET punti1=" + punti1 + ",livello1=" + Integer.toString(sGameLivello1) + ",parole1 = ?,stato=?,turno1=?,risultato1=?"
									+ ", sincronizzataserver=1,dataultimamodifica = ? WHERE ID = ?";
							database.executeSql(query, wordsPart1Server, statusServer, puntata1, result1Server, datamodificaServer, ID[0]);
							query = "UPDATE `litg_games` set sincronizzata1=0 WHERE id_partita = ? AND round = " + sGameRound;
							request.sendQuery(query, sGameID);
							value = "UPDATE Partite SET parole2 = ? WHERE ID = ?";
						} else {
							database.executeSql(query, wordsPart2Server, statusServer, puntata2, result2Server, datamodificaServer, ID[0]);
							query = "UPDATE `litg_games` set sincronizzata2=0 WHERE id_partita = ? AND round = " + sGameRound;
							request.sendQuery(query, sGameID);
						}
						if (tipoGame.equals("Duello")) {
							database.executeSql(value, bothPlayersPlaying ? wordsPart1Server : wordsPart2Server, ID[0]);
						}

					} catch (Exception e) {
						showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
					}
				}
				// Once both results exist on a game still 'incorso', points decide: equal gives
				// "pareggio", a higher punti1 gives "vinta1", a higher punti2 gives "vinta2". For
				// example, 40 against 35 gives "vinta1".
				if (result1Server.length() > 0 && result2Server.length() > 0 && statusServer.equals("incorso")) {
					String values = "pareggio";
					// server statistics are updated here only for opponents whose nickname contains '^'
					if ((punti1 == punti2) && (punti1 != 0) && nickName2Server.contains("^")) {
						query = "UPDATE `litg_user` set pareggiate=pareggiate+1 where  nickname = ?  ";
						try {
							request.sendQuery(query, nickName2Server);
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					if (punti1 > punti2) {
						values = "vinta1";
						if (nickName2Server.contains("^")) {
							query = "UPDATE `litg_user` set perse=perse+1 where  nickname = ?  ";
							try {
								request.sendQuery(query, nickName2Server);
							} catch (ExecutionException e1) {
								e1.printStackTrace();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					} else if (punti1 < punti2) {
						values = "vinta2";
						if (nickName2Server.contains("^")) {
							query = "UPDATE `litg_user` set vinte=vinte+1 where nickname = ?  ";
							try {
								request.sendQuery(query, nickName2Server);
							} catch (ExecutionException e1) {
								e1.printStackTrace();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
					try {
						// Writes the outcome into stato and flags the row unsynced so the next
						// upload sends it. recordGameResult then updates the user's own counters
						// and syncUserStats pushes them.
						query = "UPDATE Partite SET stato=?, sincronizzataserver=0 WHERE id_partita = ? and round = " + sGameRound;
						database.executeSql(query, values, sGameID);
					} catch (Exception e) {
						showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
					}
					recordGameResult(bothPlayersPlaying, values);
					syncUserStats(nickName);
				}

			}
		} catch (JSONException e) {
			showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
			e.printStackTrace();
		}
		String prepareWords = "";

		Random r = new Random();
		// Gives empty parole1 on '^' games a fresh list of 9 dictionary ids. The level passed is 1
		// to 13, and pickDictionaryWords uses only the larger bound. The "," argument excludes no
		// ids.
		prepareWords = "Update Partite set parole1 = ?,sincronizzataserver=0 WHERE nickname2 like '%^' and (parole1 is NULL or parole1 = '') ";
		database.executeSql(prepareWords, pickDictionaryWords(9, 1, r.nextInt(13) + 1, ",", false));

		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.cancel();
		}
		return rows;
	}

	/**
	 * Returns 0 early for an empty or "U OFFLINE" nickname, a missing activity, or an activity
	 * whose local class name contains "Main". Returns -1 when a response lacks the OK marker or
	 * right after inserting a new remote game, and otherwise returns errorState, which stays 0.
	 */
	public int uploadUnsyncedGames(String nickName, String sGameID,
			boolean doEverything) throws JSONException, ExecutionException, InterruptedException {
		if (nickName.equals(""))
			return 0;
		if (activity == null)
			return 0;
		if (nickName.equals("U OFFLINE"))
			return 0;
		if (activity.getLocalClassName().contains("Main"))
			return 0;

		activity.runOnUiThread(new ShowLoadingDialog(this));
		ServerRequestTask request = new ServerRequestTask(activity);

		int errorState = 0;
		String query;
		// The column order fixes the indexes used below: 0 id_partita, 1-2 results, 3 stato, 4-5
		// turno, 6-7 points, 8 round, 10-11 nicknames, 13 livello2, 18 local ID, 19-20 avatars.
		if (sGameID.equals(""))
			query = "Select id_partita,risultato1,risultato2,stato,turno1,turno2,punti1,punti2,round,dataultimamodifica,nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame,datainizio,ID,avatar1,avatar2 FROM Partite WHERE sincronizzataserver = 0";
		else
			query = "Select id_partita,risultato1,risultato2,stato,turno1,turno2,punti1,punti2,round,dataultimamodifica,nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame,datainizio,ID,avatar1,avatar2 FROM Partite WHERE sincronizzataserver = 0 AND id_partita = ?";


		boolean imported = true;
		if (activity != null) {
			if (activity.getLocalClassName().equals("LoginActivity")) {
				imported = false;
			}
		}



		String res1 = "", res2 = "", status = "", punti1S = "", punti2S = "", roundS = "", nickName1 = "", nickName2 = "", wordsPart2 = "", sGameID2 = "";
		String sResult[] = new String[22];
		int extra = 1;
		Cursor c;
		c = sGameID.equals("") ? database.query(query) : database.query(query, sGameID);

		if (c.moveToFirst()) {
			int rows = c.getCount();
			for (int i = 0; i < rows; i++) {
				// Reads the 21 selected columns, indexes 0 to 20, into sResult.
				for (int x = 0; x < 20 + extra; x++) {
					sResult[x] = c.getString(x);
				}

				res1 = "";
				res2 = "";
				status = "";
				punti1S = "";
				punti2S = "";
				roundS = "";
				nickName1 = "";
				nickName2 = "";
				wordsPart2 = "";
				sGameID2 = "";
				// Rows without a game id are skipped, but the cursor still advances at the end of
				// the loop.
				if (sResult[0] != null) {
					sGameID = sResult[0];
					String sGameResult1names = sResult[4];
					String sGameResult2names = sResult[5];
					if (sResult[4] == null)
						sGameResult1names = "";
					if (sResult[5] == null)
						sGameResult2names = "";
					String DataUltimaModifica = "";
					res1 = "";
					// As in the download path, a non-empty result turns the uploaded turno into
					// "1" and an empty one into "0". A null result keeps the stored turno, or ""
					// when that is null too.
					if (sResult[1] != null) {
						res1 = sResult[1];
						if (res1.length() > 0) {
							sGameResult1names = "1";
						} else {
							sGameResult1names = "0";
						}
					}
					res2 = "";
					if (sResult[2] != null) {
						res2 = sResult[2];
						if (res2.length() > 0) {
							sGameResult2names = "1";
						} else {
							sGameResult2names = "0";
						}
					}
					status = "";
					if (sResult[3] != null)
						status = sResult[3];
					punti1S = "";
					if (sResult[6] != null)
						punti1S = sResult[6];
					punti2S = "";
					if (sResult[7] != null)
						punti2S = sResult[7];
					roundS = "";
					if (sResult[8] != null)
						roundS = sResult[8];
					DataUltimaModifica = "";
					if (sResult[9] != null)
						DataUltimaModifica = sResult[9];
					nickName1 = "";
					if (sResult[10] != null)
						nickName1 = sResult[10];
					nickName2 = "";
					if (sResult[11] != null)
						nickName2 = sResult[11];
					String livello2s = "";
					if (sResult[13] != null)
						livello2s = sResult[13];
					sGameID2 = "";
					if (sResult[18] != null)
						sGameID2 = sResult[18];
					if (sResult[19] == null)
						sResult[19] = "0";

					if (sResult[20] == null)
						sResult[20] = "0";

					// Matches the remote row by game id and round, or by the same two nicknames
					// and round while the game is still open, so a row stored under another id is
					// still found.
					query = "SELECT * FROM `litg_games` WHERE (id_partita = ?"
							+ " and round = ?"
							+ ") OR (nickname1 = ?"
							+ " AND nickname2 = ?"
							+ " AND round = ?"
							+ " and (stato = 'incorso' OR stato = 'attesa'))";

					String result = request.sendQuery(query, sGameID, roundS, nickName1, nickName2, roundS);
					if (result.indexOf("<p>OK</p>") < 0)
						return -1;
					result = result.replace("<p>OK</p>\n", "");
					if (result.equals("[]")) {
						query = "";
						String value;
						List<Object> insertArgs = new ArrayList<Object>();
						// Builds one placeholder per column 0 to 20 except 18, giving 20
						// placeholders that match the 20 column names before the literal
						// sincronizzata1 = 1 and sincronizzata2 = 0.
						for (int i2 = 0; i2 < 21; i2++) {
							value = "";
							// ID (18) is the local row: litg_games has no column for it
							if (i2 == 18)
								continue;
							// A missing score is sent as -1, the same marker the download path
							// uses for an absent score.
							if (i2 == 6 || i2 == 7) {
								if (sResult[i2] == null) {
									sResult[i2] = "-1";
								}
							}


							if (sResult[i2] == null)
								sResult[i2] = "";
							if (sResult[i2] != null) {
								value = "?,";
								query = query + value;
								insertArgs.add(sResult[i2]);


							}

						}
						// Drops the trailing comma left by the last "?,".
						query = query.substring(0, query.length() - 1);
						query = "INSERT INTO `litg_games` (id_partita,risultato1,risultato2,stato,turno1,turno2,punti1,punti2,round,dataultimamodifica,nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame,datainizio,avatar1,avatar2,sincronizzata1,sincronizzata2) VALUES ("
								+ query + ",1,0) ";

						result = request.sendQuery(query, insertArgs.toArray());

						// "<p>OK</p>" has the text at index 3, so a success is greater than 0. The
						// local row is then marked synced by its local ID, and round-1 ids are
						// renumbered as in the download path.
						if (result.indexOf("OK") > 0) {
							query = "UPDATE Partite SET sincronizzataserver = 1  WHERE ID = ?";
							database.executeSql(query, sResult[18]);
							query = "UPDATE `litg_games` set id_partita = id where id_partita <> id and round = 1";
							request.sendQuery(query);
						}

						// Returns after one insert, whether or not it succeeded, so the remaining
						// rows and the steps after the loop wait for a later call.
						return -1;
					} else {

						result = "{\"record\":" + result + "}";
						DateJsonUtils dateUtils = new DateJsonUtils();
						JSONArray connectionObjects = dateUtils
								.parseJsonArray(result, "record");
						boolean testsync = false;
						Object[] queryArgs = null;

						if (connectionObjects.length() > 0) {
							// If the local user is not nickname2, player 1's columns are pushed
							// and sincronizzata1 is set; otherwise, in the else branch, player
							// 2's.
							if (!nickName.equals(nickName2)) {
								query = "UPDATE `litg_games` set sincronizzata1=1,risultato1=?"
										+ ",stato = ?"
										+ ",turno1 = ?"
										+ ",punti1 = ?"
										+ ",dataultimamodifica = ?"
										+ "  where id_partita = ?"
										+ " and round = ?";
								queryArgs = new Object[]{res1, status, sGameResult1names, punti1S, DataUltimaModifica, sGameID, roundS};


								// Without a score the statement leaves remote punti1 unchanged;
								// queryArgs is rebuilt so it still matches the placeholders one
								// for one.
								if (punti1S.equals("")) {
									query = "UPDATE `litg_games` set sincronizzata1=1,risultato1=?"
											+ ",stato = ?"
											+ ",turno1 = ?"
											+ ",dataultimamodifica = ?"
											+ "  where id_partita = ?"
											+ " and round = ?";
									queryArgs = new Object[]{res1, status, sGameResult1names, DataUltimaModifica, sGameID, roundS};

								}

								// For a '^' opponent with no result yet, after player 1 has
								// played, scores are drawn at livello2, a 'turno' request row is
								// stored and both sides go up in one update. Example: livello2 "6"
								// draws each of the 9 scores from 5..20. An empty livello2 makes
								// Integer.parseInt throw.
								if (nickName2.contains("^")) {

									if ((res2.equals("") || res2 == null)
											&& res1.length() > 0) {
										String words = randomScoreList(9, Integer.parseInt(livello2s));
										wordsPart2 = words.split(";", -1)[0];
										punti2S = words.split(";", -1)[1];

										query = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user) VALUES (?"
												+ ",?"
												+ ",?"
												+ ",1,'turno',?"
												+ ")";

										request.sendQuery(query, nickName, nickName2, sGameID, nickName2);

										if (!nickName2.equals(nickName))
											testsync = true;
										if (testsync) {
											query = "UPDATE `litg_games` set sincronizzata2=1,risultato2=?"
													+ ",turno2 = ?"
													+ ",punti2 = ?"
													+ ",sincronizzata1=1,risultato1=?"
													+ ",stato = ?"
													+ ",turno1 = ?"
													+ ",punti1 = ?"
													+ ",dataultimamodifica = ?"
													+ "  where id_partita = ?"
													+ " and round = ?";
											queryArgs = new Object[]{wordsPart2, sGameResult2names, punti2S, res1, status, sGameResult1names, punti1S, DataUltimaModifica, sGameID, roundS};
										}
									}
								}
							} else {
								query = "UPDATE `litg_games` set risultato2=?"
										+ ",stato = ?"
										+ ",turno2 = ?"
										+ ",punti2 = ?"
										+ ",sincronizzata2=1,dataultimamodifica = ?"
										+ "  where id_partita = ?"
										+ " and round = ?";
								queryArgs = new Object[]{res2, status, sGameResult2names, punti2S, DataUltimaModifica, sGameID, roundS};


								if (punti2S == "") {
									query = "UPDATE `litg_games` set risultato2=?"
											+ ",stato = ?"
											+ ",turno2 = ?" + ",sincronizzata2=1,dataultimamodifica = ?"
											+ "  where id_partita = ? and round = ?";
									queryArgs = new Object[]{res2, status, sGameResult2names, DataUltimaModifica, sGameID, roundS};

								}
							}
							// On success the local row is marked synced by its local ID taken from
							// column 18.
							if (request.sendQuery(query, queryArgs).indexOf("OK") > 0) {
								query = "UPDATE Partite SET sincronizzataserver = 1 WHERE ID = ?";
								database.executeSql(query, sGameID2);
							}
						}
					}
				}

				c.moveToNext();
			}
		}
		c.close();
		// Runs only when the loop finishes without an early return: fills local '^' results, then
		// drops remote requests whose game no longer exists, keeping rejected ones.
		setComputerOpponentResults();

		query = "DELETE FROM `litg_richieste` WHERE id_partita not in ( SELECT * FROM (SELECT id_partita FROM `litg_games` ) as q)  AND stato <> 'rifiutata'";
		request.sendQuery(query);

		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.cancel();
		}
		return errorState;

	}

	/**
	 * Returns ",id1,id2,...," holding matchNumwords distinct ids from the level max(minlevel,
	 * maxlevel), skipping ids listed in prevwords in the same comma form. With returnlist, ";" and
	 * a list of upper-case words follow. Returns "" at once when that level has no words.
	 */
	public String pickDictionaryWords(int matchNumwords, int minlevel,
			int maxlevel, String prevwords, boolean returnlist) {

		String dbField1 = "Spa";
		String dbField2 = "Ita";
		String targetField;
		int user_default;
		try {
			String values[] = database
					.queryStringPair("Select audio,user_default FROM Impostazioni ");

			if (values[1] != null) {
				user_default = Integer.parseInt(values[1]);
			} else {
				user_default = 20;
			}
		} catch (Exception e) {
			user_default = 20;
		}
		// user_default picks the column pair, first column then target: 10 Ita/Eng, 1 Eng/Ita, 2
		// Eng/Spa, 20 Spa/Eng, 21 Spa/Ita, 12 Ita/Spa, any other value Eng/Spa. A missing or
		// unreadable setting counts as 20.
		if (user_default == 10) {
			dbField1 = "Ita";
			targetField = "Eng";
		} else if (user_default == 1) {
			dbField1 = "Eng";
			targetField = "Ita";
		} else if (user_default == 2) {
			dbField1 = "Eng";
			targetField = "Spa";
		} else if (user_default == 20) {
			targetField = "Eng";
		} else if (user_default == 21) {
			targetField = "Ita";
		} else if (user_default == 12) {
			dbField1 = "Ita";
			targetField = "Spa";
		} else {
			dbField1 = "Eng";
			targetField = "Spa";
		}

		String wordIds = ",";
		String wordList = ",";
		try {
			if (!dbField1.equals("") && !targetField.equals("")) {
				// Column names are concatenated into the SQL below, so they come only from the
				// fixed literals above.
				dbField2 = targetField;
			} else {
				dbField1 = "Eng";
			}
			Random index = new Random();
			int dictionarySize = database.countRows("Dizionario");
			if ((dictionarySize - 1) >= 0) {
				int matchLevelMax = Math.max(minlevel, maxlevel);
				int loop = 1;
				int itemsNumberPerLevel = matchNumwords / loop;
				String sWord1Part1 = "";
				// With loop fixed at 1, this runs once, for matchLevelMax, and asks for all
				// matchNumwords words at that level.
				for (int matchLevel = matchLevelMax; matchLevel < matchLevelMax + 1; matchLevel++) {
					Integer[] bounds = database
							.queryIntPair("SELECT MIN(ID) as mi,MAX(ID) as ma FROM Dizionario Where livello = "
									+ Integer.toString(matchLevel));
					int prevwordsPos = 0;
					if (bounds[0] == null)
						return "";
					int min = bounds[0];
					// Ids are drawn uniformly between the level's MIN and MAX, e.g. 100 and 149
					// give range 50. An id in a gap or at another level returns nulls and leads to
					// another draw.
					int range = bounds[1].intValue() - min + 1;
					int matchItemsCreated = 0;
					while (matchItemsCreated < itemsNumberPerLevel) {
						int listPos = 0;
						while (true) {
							// listPos and prevwordsPos belong to the previous draw, so a word is
							// counted once a draw leaves both at -1 and some word has been
							// accepted; resetting prevwordsPos to 0 blocks that test until the
							// next draw.
							if (!sWord1Part1.equals("") && listPos == -1 && prevwordsPos == -1) {
								matchItemsCreated++;
								prevwordsPos = 0;
								break;
							}
							int randomLoop1 = index.nextInt(range) + min;
							String query = "SELECT " + dbField1 + ","
									+ dbField2 + ",ID FROM Dizionario Where Trim("
									+ dbField1 + ") <> Trim (" + dbField2
									+ ") AND " + dbField1 + " <> '' AND "
									+ dbField2 + " <> '' AND Livello = "
									+ Integer.toString(matchLevel)
									+ "  AND ID =  " + String.valueOf(randomLoop1);

							String[] wordPairs = database.queryStringPair(query);
							// The surrounding commas keep ids from matching inside longer ones:
							// ",5," is not found in ",15,".
							listPos = wordIds.indexOf("," + randomLoop1 + ",");
							prevwordsPos = prevwords.indexOf("," + randomLoop1 + ",");
							if (wordPairs[1] != null && wordPairs[0] != null && listPos == -1 && prevwordsPos == -1) {
								sWord1Part1 = wordPairs[1].toLowerCase();
								String upperWord = wordPairs[0].toUpperCase();
								wordIds = wordIds + Integer.toString(randomLoop1) + ",";
								wordList = wordList + "  " + upperWord + ",";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
		}

		if (returnlist)
			wordIds = wordIds + ";" + wordList;

		// split with -1 keeps the empty pieces at both ends, so ",3,7," gives 4 parts for 2 words.
		// That is why a full list has matchNumwords + 2 parts, e.g. 11 for 9 words.
		int wordsNumbers = wordIds.split(",", -1).length;

		// retry when the list does not hold the requested number of words
		if (wordsNumbers != matchNumwords + 2 && returnlist == false)
			wordIds = pickDictionaryWords(matchNumwords, minlevel, maxlevel, prevwords, returnlist);
		return wordIds;


	}

	/**
	 * Draws one level-1 list of 9 scores (0..20 each) and applies that same list and total to
	 * every local '^' game where player 1 has a result and player 2 has none. The rows are set
	 * 'incorso' and flagged for upload.
	 */
	public void setComputerOpponentResults() {
		String words = randomScoreList(9, 1);
		String wordsPart2 = words.split(";", -1)[0];
		String punti2 = words.split(";", -1)[1];

		String query = "Update Partite set punti2=" + Integer.parseInt(punti2)
				+ ",stato='incorso',risultato2 = ?"
				+ ",sincronizzataserver=0 WHERE nickname2 like '%^'" + " and (risultato2 = '' or risultato2 is NULL)"
				+ " and (length(risultato1) > 0 )";
		database.executeSql(query, wordsPart2);

	}

	/**
	 * The Activity parameter, not the static field, backs this request. AND binds tighter than OR,
	 * so the stato filter applies only to the nickname2 match.
	 */
	public void updateAvatars(Activity activity) {

		String pickNickName = "";
		int pickCountry = 0;

		String[] settings = database.loadSettings();
		if (settings[0] != null) {
			pickNickName = settings[0].toUpperCase();
		}

		if (settings[1] != null) {
			// A non-numeric country setting throws NumberFormatException, which is not caught
			// here.
			pickCountry = Integer.parseInt(settings[1]);
		}
		if (pickNickName == null) {
			return;
		}
		ServerRequestTask request = new ServerRequestTask(activity);

		String query = "UPDATE `litg_games` join `litg_user` as g1 on nickname1 = g1.nickname join `litg_user` as g2 on nickname2 = g2.nickname set avatar1 = g1.avatar,avatar2 = g2.avatar WHERE (nickname1 = ?"
				+ " OR nickname2 = ?"
				+ " and stato <> 'scaduta')";

		try {
			request.sendQuery(query, pickNickName, pickNickName);

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recomputes the user's level from local counters, creates the remote user if needed, pushes
	 * the counters, then recomputes levels and points for every '^' user. A failed step shows "No
	 * server connection." even with toasts disabled and returns before the dialog is hidden.
	 */
	public void syncUserStats(String nickName) throws ExecutionException, InterruptedException {
		if (nickName.equals("U OFFLINE"))
			return;
		if (activity.getLocalClassName().contains("Main"))
			return;
		if (activity == null)
			return;

		activity.runOnUiThread(new ShowLoadingDialogFallback(this));
		try {
			int vinteI;
			int pareggiateI;
			int perse;
			int NP = 0;
			int Record = 1;
			int recordpunti = 0;
			String email = "x";
			String password = "x";

			String values[] = new String[10];

			try {
				values = database
						.queryStrings(
								"select ID,vinte,pareggiate,perse,livello,NP,Record_Punti,Record_Livello,email,password from Impostazioni ",
								10);
			} catch (Exception e) {
				showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
			}

			if (values[0] != null) {

				if (values[1] != null) {
					vinteI = Integer.parseInt(values[1]);
				} else {
					vinteI = 0;
				}

				if (values[2] != null) {
					pareggiateI = Integer.parseInt(values[2]);
				} else {
					pareggiateI = 0;
				}

				if (values[3] != null) {
					perse = Integer.parseInt(values[3]);
				} else {
					perse = 0;
				}

				if (values[4] != null) {
					Record = Integer.parseInt(values[4]);
				}

				if (values[5] != null) {
					NP = Integer.parseInt(values[5]);
				} else {
					NP = 0;
				}

				if (values[6] != null) {
					recordpunti = Integer.parseInt(values[6]);
				}

				if (values[7] != null) {
					Record = Integer.parseInt(values[7]);
				} else {
					Record = 1;
				}
				if (values[8] != null) {
					email = values[8].toString();
				}

				if (values[9] != null) {
					password = values[9].toString();
				}

				int livello = 1;
				// Integer division, then clamped to 1..21. Example: 30 wins, 5 losses and 4 draws
				// give (60 - 10 + 4) / 10 = 5.
				livello = (vinteI * 2 - perse * 2 + pareggiateI) / 10;

				if (livello > 21) livello = 21;
				if (livello < 1) livello = 1;

				String query = "UPDATE Impostazioni set livello=" + livello + ",sincronizzataserver = 0";
				database.executeSql(query);

				int NPDB = NP;
				int pareggiateDB = pareggiateI;

				int perseDB = perse;

				SimpleDateFormat sdf_DateTime = new SimpleDateFormat(
						"yyyyMMdd");
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				Integer iToday = Integer.parseInt(sdf_DateTime.format(
						cal.getTime()).toString());

				ServerRequestTask request = new ServerRequestTask(activity);
				try {
					// INSERT ... SELECT builds its row from litg_user itself, limited to one, so
					// it inserts only when the nickname is absent and litg_user already holds at
					// least one row.
					query = "INSERT INTO `litg_user` (nickname,passwd,email,livello,vinte,perse,pareggiate,punti,abilitato,datacreazione,pc) select ?,?,?"
							+ ",1,0,0,0,0,1,'" + String.valueOf(iToday)
							+ "',0 from `litg_user` WHERE NOT EXISTS (SELECT nickname FROM `litg_user` WHERE nickname=?) LIMIT 1";
					request.sendQuery(query, nickName, password, email, nickName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				query = "UPDATE `litg_user` set livello=" + livello + ",vinte = " + vinteI + ",pareggiate=" + pareggiateDB + ",perse=" + perseDB + ",NP=" + NPDB + ",Record_Punti = " + recordpunti + ",Record_Livello = "
						+ Record + " where nickname = ?";
				String result = request.sendQuery(query, nickName);

				// ">OK<" matches the same marker as the "<p>OK</p>" checks elsewhere.
				if (result.indexOf(">OK<") < 0) {
					showToast(
							"No server connection.",
							appContext, 20, 20, true);
					return;
				}

				request = new ServerRequestTask(activity);
				// The server divides by each '^' user's current livello; the next statement then
				// raises any level below 1 back to 1.
				query = "UPDATE `litg_user` set livello=(((vinte*2-perse*2)+pareggiate) /livello) ,punti= vinte*3+pareggiate  where nickname like '%^'";
				result = request.sendQuery(query);
				if (result.indexOf(">OK<") < 0) {
					showToast(
							"No server connection.",
							appContext, 20, 20, true);
					return;
				}
				request = new ServerRequestTask(activity);
				query = "UPDATE `litg_user` set livello=1  where livello < 1";
				result = request.sendQuery(query);
				if (result.indexOf(">OK<") < 0) {
					showToast(
							"No server connection.",
							appContext, 20, 20, true);
					return;
				}

			}

		} catch (Exception e) {
		}
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.cancel();
		}
	}

	/**
	 * Runs markStaleGamesForSync first, then adds one to a local counter. UsernamePar1 true means
	 * "vinta1" is a win; false means "vinta2" is. For example, false with "vinta1" adds a loss.
	 * Any other string changes nothing but still returns true; only a thrown exception returns
	 * false.
	 */
	public boolean recordGameResult(boolean UsernamePar1, String Result) {
		markStaleGamesForSync();
		boolean success = false;
		try {
			if (UsernamePar1) {
				if (Result.equals("vinta1"))
					database.executeSql("UPDATE Impostazioni SET vinte=vinte+1, sincronizzataserver=0");
				if (Result.equals("vinta2"))
					database.executeSql("UPDATE Impostazioni SET perse=perse+1, sincronizzataserver=0");
				if (Result.equals("pareggio"))
					database.executeSql("UPDATE Impostazioni SET pareggiate=pareggiate+1, sincronizzataserver=0");
			} else {
				if (Result.equals("vinta2"))
					database.executeSql("UPDATE Impostazioni SET vinte=vinte+1, sincronizzataserver=0");
				if (Result.equals("vinta1"))
					database.executeSql("UPDATE Impostazioni SET perse=perse+1, sincronizzataserver=0");
				if (Result.equals("pareggio"))
					database.executeSql("UPDATE Impostazioni SET pareggiate=pareggiate+1, sincronizzataserver=0");
			}
			success = true;
		} catch (Exception e) {
			showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
		}
		return success;
	}

	/**
	 * Returns null without an activity, and "" when the response fails, is empty or cannot be
	 * parsed. Otherwise it handles only the first rejected request: it deletes that game locally
	 * and the request remotely, and returns a message naming nickname2.
	 */
	public String getRejectedRequestMessage(String sNickname) throws ExecutionException, InterruptedException, JSONException {
		if (activity == null)
			return null;

		ServerRequestTask request = new ServerRequestTask(activity);
		String query = "SELECT * FROM `litg_richieste` WHERE stato = 'rifiutata' AND nickname1 = ?";
		String result = request.sendQuery(query, sNickname);
		if (result.indexOf("<p>OK</p>") < 0)
			return "";
		result = result.replace("<p>OK</p>\n", "");
		if (result.equals("[]"))
			return "";
		try {
			result = "{\"record\":" + result + "}";
			DateJsonUtils dateUtils = new DateJsonUtils();
			JSONArray connectionObjects = dateUtils.parseJsonArray(result, "record");

			if (connectionObjects.length() > 0) {
				JSONObject json_data = connectionObjects.getJSONObject(0);
				String gameID = json_data.optString("id_partita").toString();
				String requestNickname = json_data.optString("nickname2").toString();
				query = "DELETE FROM Partite WHERE id_partita = ?";
				database.executeSql(query, gameID);

				query = "DELETE FROM `litg_richieste` WHERE stato = 'rifiutata' AND nickname1 = ? AND id_partita = ?";
				request.sendQuery(query, sNickname, gameID);
				return "Partita rifiutata da " + requestNickname;
			}
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Uses a cutoff seven days before today. Each step catches its own exceptions, so every later
	 * step still runs.
	 */
	public void cleanupOldGames() {
		ServerRequestTask request = new ServerRequestTask(activity);
		String query = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Integer iDate = Integer.parseInt(sdf.format(cal.getTime()).toString());
		try {
			// Runs before the delete below, so a finished '^' game with sincronizzata2 already 0
			// then meets the both-flags-0 test; the '%^%' pattern matches '^' anywhere in the
			// nickname.
			request.sendQuery("UPDATE `litg_games` set Sincronizzata1 = 0 WHERE nickname2 like '%^%'");
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Deletes every round of a game whose round 3 is complete on both sides and imported by
		// both, plus any 'scaduta' or too-old row. The derived table q lets the subquery read
		// litg_games while rows are deleted from it, which MySQL otherwise rejects.
		query = "DELETE FROM `litg_games` WHERE id_partita in ( SELECT * FROM (SELECT id_partita FROM `litg_games` WHERE round = 3 AND length(risultato1) > 0 AND length(risultato2) > 0 AND sincronizzata1=0 AND sincronizzata2=0) as q) OR stato = 'scaduta' OR datainizio < "
				+ iDate;
		try {
			request.sendQuery(query);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		query = "DELETE FROM `litg_richieste` WHERE id_partita not in ( SELECT * FROM (SELECT id_partita FROM `litg_games` ) as q)  AND stato <> 'rifiutata'";
		try {
			request.sendQuery(query);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void sendTurnNotifications() {
		try {
			SimpleDateFormat sdf_DateTime = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			String today = sdf.format(cal.getTime()).toString();

			// Five cases, each limited to games with no warning row for today: player 1 played and
			// player 2 did not (nickname2), the reverse (nickname1), a '^' game nobody played
			// (nickname1), 'attesa' (nickname2), and an 'incorso' game nobody played (nickname1).
			// The five ? are all today.
			String query = "SELECT nickname2,id_partita FROM `litg_games` where (length(risultato1) > 0 and length(risultato2) = 0) and id_partita not in (SELECT idpartita FROM `warning` where data like ? ) "
					+ "UNION SELECT nickname1,id_partita FROM `litg_games` where (length(risultato2) > 0 and length(risultato1) = 0) and id_partita not in (SELECT idpartita FROM `warning` where data like ?"
					+ ") "
					+ "UNION  SELECT nickname1,id_partita FROM `litg_games` where (length(risultato2) = 0 and length(risultato1) = 0) and nickname2 like '%^%' and id_partita not in (SELECT idpartita FROM `warning` where data like ?"
					+ " ) "
					+ "UNION  SELECT nickname2,id_partita FROM `litg_games` where (stato = 'attesa')  and id_partita not in (SELECT idpartita FROM `warning` where data like ?) "
					+ "UNION SELECT nickname1,id_partita FROM `litg_games` where stato = 'incorso' and (length(risultato1) = 0 and length(risultato2) = 0) and id_partita not in (SELECT idpartita FROM `warning` where data like ?"
					+ " ) ";
			ServerRequestTask request = new ServerRequestTask(activity);
			String result = request.sendQuery(query, today, today, today, today, today);
			if (result.indexOf("<p>OK</p>") < 0)
				return;
			result = result.replace("<p>OK</p>\n", "");
			result = result.replace("<p>OK</p>\n", "");
			if (result.equals("[]"))
				return;

			FcmMessenger messenger;
			String requestNick;
			String gameID;

			result = "{\"record\":" + result + "}";
			DateJsonUtils dateUtils = new DateJsonUtils();
			JSONArray connectionObjects = dateUtils.parseJsonArray(result, "record");
			for (int index = 0; index < connectionObjects.length(); index++) {
				JSONObject json_data = connectionObjects.getJSONObject(index);
				// A UNION takes its column names from its first SELECT, so the key "nickname2"
				// holds the chosen player for every row.
				requestNick = json_data.optString("nickname2").toString();
				gameID = json_data.optString("id_partita").toString();
				messenger = new FcmMessenger(appContext);
				messenger.fetchNickname(requestNick, "It's your turn to play");

				// Records the notice so the filters above skip this game for the rest of the day;
				// an exception ends the loop, and the games still to come are left for a later
				// call.
				query = "INSERT INTO warning (idpartita,data) VALUES (?,?)";
				request.sendQuery(query, gameID, today);
			}

		} catch (Exception e) {
			showToast(e.getMessage(), appContext, 20, 20, toastEnabled);
		}

	}


}
