-- Computer opponents (a nickname ending in '^' is a bot to the app). Their vinte/perse/pareggiate keep livello unchanged under
-- the app's bot update livello=((vinte*2-perse*2)+pareggiate)/livello, punti=vinte*3+pareggiate (GameSyncManager).
INSERT INTO `litg_user` (nickname,passwd,email,livello,vinte,perse,pareggiate,punti,avatar,server,abilitato,datacreazione,ultimoaccesso) VALUES
 ('LEO^',NULL,NULL,1,1,1,1,4,3,'http://www.gameserver.example',1,20250101,DATE_FORMAT(CURDATE(),'%Y%m%d')+0),
 ('ROBOT^',NULL,NULL,2,3,1,0,9,7,'http://www.gameserver.example',1,20250101,DATE_FORMAT(CURDATE(),'%Y%m%d')+0),
 ('MAX^',NULL,NULL,4,9,2,2,29,12,'http://www.gameserver.example',1,20250101,DATE_FORMAT(CURDATE(),'%Y%m%d')+0),
 ('EVA^',NULL,NULL,6,20,3,2,62,20,'http://www.gameserver.example',1,20250101,DATE_FORMAT(CURDATE(),'%Y%m%d')+0);
