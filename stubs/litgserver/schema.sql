-- Schema of the game server stand-in (MariaDB), database `litg`.
CREATE TABLE `litg_user` (
 `id` INT AUTO_INCREMENT PRIMARY KEY,
 `nickname` VARCHAR(50) NOT NULL UNIQUE,
 `passwd` VARCHAR(255) NULL,
 `email` VARCHAR(255) NULL,
 `livello` INT NOT NULL DEFAULT 1,
 `vinte` INT NOT NULL DEFAULT 0, `perse` INT NOT NULL DEFAULT 0, `pareggiate` INT NOT NULL DEFAULT 0,
 `punti` INT NOT NULL DEFAULT 0,
 `bonus` INT NOT NULL DEFAULT 0,
 `avatar` INT NOT NULL DEFAULT 0,
 `server` VARCHAR(255) NOT NULL DEFAULT '',
 `abilitato` TINYINT NOT NULL DEFAULT 1,
 `datacreazione` INT NULL,
 `ultimoaccesso` INT NULL,
 `pc` INT NOT NULL DEFAULT 0,
 `NP` INT NOT NULL DEFAULT 0, `Record_Punti` INT NOT NULL DEFAULT 0, `Record_Livello` INT NOT NULL DEFAULT 1,
 `Posizione` INT NOT NULL DEFAULT 0,
 KEY (`email`));
CREATE TABLE `litg_games` (
 `id` INT AUTO_INCREMENT PRIMARY KEY,
 `id_partita` INT NULL,
 `round` INT NOT NULL DEFAULT 1,
 `nickname1` VARCHAR(50) NOT NULL, `nickname2` VARCHAR(50) NOT NULL,
 `livello1` INT NOT NULL DEFAULT 1, `livello2` INT NOT NULL DEFAULT 1,
 `stato` VARCHAR(20) NOT NULL DEFAULT 'attesa',
 `tipogame` VARCHAR(20) NOT NULL DEFAULT 'Classica',
 `parole1` VARCHAR(255) NULL, `parole2` VARCHAR(255) NULL,
 `risultato1` VARCHAR(255) NOT NULL DEFAULT '', `risultato2` VARCHAR(255) NOT NULL DEFAULT '',
 `punti1` INT NULL, `punti2` INT NULL,
 `turno1` INT NOT NULL DEFAULT 0, `turno2` INT NOT NULL DEFAULT 0,
 `datainizio` INT NOT NULL,
 `dataultimamodifica` VARCHAR(20) NULL,
 `sincronizzata1` TINYINT NOT NULL DEFAULT 0, `sincronizzata2` TINYINT NOT NULL DEFAULT 0,
 `avatar1` INT NOT NULL DEFAULT 0, `avatar2` INT NOT NULL DEFAULT 0,
 KEY (`id_partita`,`round`));
CREATE TABLE `litg_richieste` (
 `id` INT AUTO_INCREMENT PRIMARY KEY,
 `nickname1` VARCHAR(50) NULL, `nickname2` VARCHAR(50) NULL,
 `id_partita` INT NULL,
 `round` INT NULL,
 `stato` VARCHAR(30) NULL,
 `user` VARCHAR(50) NULL,
 `data` INT NULL);
CREATE TABLE `litg_msg` (`id` INT AUTO_INCREMENT PRIMARY KEY,
 `nickname1` VARCHAR(50), `nickname2` VARCHAR(50), `data` INT, `msg` VARCHAR(255), `user` VARCHAR(50));
CREATE TABLE `litg_scadute` (`id` INT AUTO_INCREMENT PRIMARY KEY, `id_partita` INT, `nickname1` VARCHAR(50), `nickname2` VARCHAR(50));
CREATE TABLE `litg_segnalazioni` (`id` INT AUTO_INCREMENT PRIMARY KEY, `data` VARCHAR(12), `eng` VARCHAR(255), `ita` VARCHAR(255), `user` VARCHAR(50));
CREATE TABLE `litg_updatedb` (`versione` INT PRIMARY KEY, `user` VARCHAR(1000) NOT NULL DEFAULT '');
CREATE TABLE `warning` (`id` INT AUTO_INCREMENT PRIMARY KEY, `idpartita` INT, `data` VARCHAR(8));
