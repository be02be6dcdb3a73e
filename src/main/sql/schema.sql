-- Caribe Community: tables and every stored procedure the app calls (MariaDB 10.11).
-- The app sends every parameter as text ("5", "true"/"false", "2024-3-5 ", "17 "),
-- so every parameter is TEXT and is converted here with p_int / p_bool / p_date.
-- Load with: mariadb caribe < schema.sql

SET NAMES utf8mb4;

-- ---------------------------------------------------------------- tables

CREATE OR REPLACE TABLE communities (
  communityId INT AUTO_INCREMENT PRIMARY KEY,
  community   VARCHAR(255) NOT NULL,
  updateApp   INT NOT NULL DEFAULT 1,              -- compared with the app's versionCode
  updateUrl   VARCHAR(255) NOT NULL DEFAULT '',
  updateNote  VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE OR REPLACE TABLE users (
  UserId        INT AUTO_INCREMENT PRIMARY KEY,
  communityId   INT NOT NULL,
  Username      VARCHAR(100) NOT NULL UNIQUE,
  Password      VARCHAR(255) NOT NULL,             -- plain text, as the app sends it
  Firstname     VARCHAR(255) NOT NULL DEFAULT '',
  Lastname      VARCHAR(255) NOT NULL DEFAULT '',
  SuperAdmin    INT NOT NULL DEFAULT 0,
  Admin         INT NOT NULL DEFAULT 0,
  Securityadmin INT NOT NULL DEFAULT 0,
  Homeadmin     INT NOT NULL DEFAULT 0,
  Tenantsadmin  INT NOT NULL DEFAULT 0,
  Active        INT NOT NULL DEFAULT 1,
  RegId         TEXT NULL,                         -- Firebase registration id from the last login
  createddate   DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE OR REPLACE TABLE residents (
  TenantId          INT AUTO_INCREMENT PRIMARY KEY,
  UserId            INT NOT NULL DEFAULT 0,        -- the resident's login account
  communityId       INT NOT NULL,
  FirstName         VARCHAR(255) NOT NULL DEFAULT '',
  LastName          VARCHAR(255) NOT NULL DEFAULT '',
  MiddleNameIni     VARCHAR(255) NOT NULL DEFAULT '',
  LotNumber         VARCHAR(255) NOT NULL DEFAULT '',
  Address           VARCHAR(1000) NOT NULL DEFAULT '',
  ElectronicTag1    VARCHAR(255) NOT NULL DEFAULT '',
  Status            INT NOT NULL DEFAULT 0,    -- tag 1 active
  ElectronicTag2    VARCHAR(255) NOT NULL DEFAULT '',
  Status2           INT NOT NULL DEFAULT 0,    -- tag 2 active
  ResidentOrTennant VARCHAR(255) NOT NULL DEFAULT 'Resident',
  Make   VARCHAR(255) NOT NULL DEFAULT '', Model  VARCHAR(255) NOT NULL DEFAULT '', LicNo  VARCHAR(255) NOT NULL DEFAULT '',
  Make2  VARCHAR(255) NOT NULL DEFAULT '', Model2 VARCHAR(255) NOT NULL DEFAULT '', LicNo2 VARCHAR(255) NOT NULL DEFAULT '',
  Make3  VARCHAR(255) NOT NULL DEFAULT '', Model3 VARCHAR(255) NOT NULL DEFAULT '', LicNo3 VARCHAR(255) NOT NULL DEFAULT '',
  EmailList                VARCHAR(255) NOT NULL DEFAULT '',
  MaintenancePaymentStatus INT NOT NULL DEFAULT 0,
  Pictureurl               VARCHAR(255) NOT NULL DEFAULT '',
  createddate              DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY (UserId), KEY (communityId, LotNumber)
);

CREATE OR REPLACE TABLE homeowners (
  HomeOwnerId INT AUTO_INCREMENT PRIMARY KEY,
  communityId INT NOT NULL,
  HomeOwner   VARCHAR(255) NOT NULL DEFAULT '',
  Lot         VARCHAR(255) NOT NULL DEFAULT '',
  Status      INT NOT NULL DEFAULT 0,          -- payment status
  UserId      INT NULL,                            -- linked account (the lot's home admin)
  Pictureurl  VARCHAR(255) NOT NULL DEFAULT '',
  Createddate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY (communityId, Lot), KEY (UserId)
);

CREATE OR REPLACE TABLE noticeboard (
  CommunityNoticeBoardId INT AUTO_INCREMENT PRIMARY KEY,
  communityId    INT NOT NULL,
  UserId         INT NOT NULL,                     -- author
  subject        VARCHAR(255) NOT NULL DEFAULT '',
  Noticetext     VARCHAR(4000) NOT NULL DEFAULT '',
  Active         INT NOT NULL DEFAULT 0,       -- published
  block          VARCHAR(255) NOT NULL DEFAULT '', -- lot/block addressed; '' = everybody
  NoticeImageurl VARCHAR(255) NOT NULL DEFAULT '',
  createddate    DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY (communityId)
);

CREATE OR REPLACE TABLE visitors (
  VisitorId       INT AUTO_INCREMENT PRIMARY KEY,
  communityId     INT NOT NULL,
  UserId          INT NOT NULL,                    -- host (the resident visited)
  RegisteredBy    INT NOT NULL,                    -- user who registered the visit
  Name            VARCHAR(255) NOT NULL DEFAULT '',
  Phone           VARCHAR(255) NOT NULL DEFAULT '',
  IdType          VARCHAR(255) NOT NULL DEFAULT '',
  IDnumber        VARCHAR(255) NOT NULL DEFAULT '',
  expecteddate    DATE NULL,
  Note            VARCHAR(1000) NOT NULL DEFAULT '',
  cancel          INT NOT NULL DEFAULT 0,
  permanent       INT NOT NULL DEFAULT 0,
  Lot             VARCHAR(255) NOT NULL DEFAULT '', -- destination lot
  VisitorImageurl VARCHAR(255) NOT NULL DEFAULT '',
  Entrydate       DATETIME NULL,
  EntryBy         INT NULL,                        -- security officer
  Exitdate        DATETIME NULL,
  ExitBy          INT NULL,
  createddate     DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY (communityId, expecteddate), KEY (UserId), KEY (RegisteredBy)
);

CREATE OR REPLACE TABLE offlineusers (
  UserId      INT AUTO_INCREMENT PRIMARY KEY,
  communityId INT NOT NULL,
  Username    VARCHAR(255) NOT NULL,
  Password    VARCHAR(255) NOT NULL
);

-- ---------------------------------------------------------------- views shared by list procedures

-- Posts with author names and the 0/1 Attachment index.
CREATE OR REPLACE VIEW boardlist AS
SELECT b.CommunityNoticeBoardId, b.communityId, b.UserId, b.Noticetext, b.NoticeImageurl,
       COALESCE(u.Firstname, '') AS Firstname, COALESCE(u.Lastname, '') AS Lastname,
       b.subject, b.Active, b.createddate, IF(b.NoticeImageurl = '', 0, 1) AS Attachment, b.block,
       COALESCE(u.Admin, 0) AS AuthorAdmin
FROM noticeboard b LEFT JOIN users u ON u.UserId = b.UserId;

-- Residents with display name and car summaries.
CREATE OR REPLACE VIEW residentinfo AS
SELECT r.*, TRIM(CONCAT_WS(' ', r.FirstName, r.LastName)) AS Name,
       TRIM(CONCAT_WS(' ', r.Make,  r.Model,  r.LicNo))  AS Carone,
       TRIM(CONCAT_WS(' ', r.Make2, r.Model2, r.LicNo2)) AS Cartwo,
       TRIM(CONCAT_WS(' ', r.Make3, r.Model3, r.LicNo3)) AS Cartree
FROM residents r;

-- Visitors with entry/exit as 'yyyy-MM-dd HH:mm:ss' text (never NULL: 1900-01-01 00:00:00 = not yet),
-- the host's resident profile (TenantId '' when the host has none), names and payment status.
CREATE OR REPLACE VIEW visitorlist AS
SELECT v.VisitorId, v.communityId, v.UserId, v.RegisteredBy, v.Name, v.Phone, v.IdType, v.IDnumber,
       v.expecteddate, v.Note, v.cancel, v.permanent, v.Lot, v.VisitorImageurl,
       IF(v.VisitorImageurl = '', 0, 1) AS Attachment,
       COALESCE(DATE_FORMAT(v.Entrydate, '%Y-%m-%d %H:%i:%s'), '1900-01-01 00:00:00') AS Entrydate,
       COALESCE(DATE_FORMAT(v.Exitdate,  '%Y-%m-%d %H:%i:%s'), '1900-01-01 00:00:00') AS Exitdate,
       v.Entrydate AS EntryTime, v.Exitdate AS ExitTime,
       COALESCE(r.TenantId, '') AS TenantId,
       COALESCE(r.FirstName, u.Firstname, '') AS FirstName,
       COALESCE(r.LastName,  u.Lastname,  '') AS LastName,
       COALESCE(r.MaintenancePaymentStatus, 0) AS Maintenacepay
FROM visitors v
LEFT JOIN users u ON u.UserId = v.UserId
LEFT JOIN residents r ON r.TenantId = (SELECT MIN(r2.TenantId) FROM residents r2 WHERE r2.UserId = v.UserId);

DELIMITER //

-- ---------------------------------------------------------------- text-parameter helpers

-- "17", " 17 " -> 17; anything else ("", "null") -> NULL
CREATE OR REPLACE FUNCTION p_int(p TEXT) RETURNS INT DETERMINISTIC
RETURN IF(TRIM(p) REGEXP '^-?[0-9]{1,9}$', CAST(TRIM(p) AS SIGNED), NULL) //

-- "true" / "1" -> 1; anything else -> 0
CREATE OR REPLACE FUNCTION p_bool(p TEXT) RETURNS INT DETERMINISTIC
RETURN IF(LOWER(TRIM(p)) IN ('true', '1'), 1, 0) //

-- "2024-3-5 ", "2024-03-05", "2024-03-05 10:00:00" -> DATE; "null", "", "2024-2-30" -> NULL
CREATE OR REPLACE FUNCTION p_date(p TEXT) RETURNS DATE DETERMINISTIC
BEGIN
  DECLARE EXIT HANDLER FOR SQLWARNING, SQLEXCEPTION RETURN NULL;
  IF TRIM(p) NOT REGEXP '^[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}( |$)' THEN RETURN NULL; END IF;
  RETURN STR_TO_DATE(SUBSTRING_INDEX(TRIM(p), ' ', 1), '%Y-%m-%d');
END //

-- ================================================================ A. login and accounts

-- (username, password, lot, firebase reg id) -> the login row; no row = login failed
CREATE OR REPLACE PROCEDURE epvXLSENuLoginNdetails(p_user TEXT, p_pass TEXT, p_lot TEXT, p_regid TEXT)
BEGIN
  UPDATE users SET RegId = p_regid WHERE Username = p_user AND BINARY Password = p_pass;
  SELECT u.UserId, u.Active, c.updateApp, c.updateUrl, c.updateNote, u.Username,
         u.SuperAdmin, u.Admin, u.Securityadmin, u.Homeadmin, u.Tenantsadmin,
         c.community, u.communityId,
         COALESCE((SELECT MIN(r.TenantId) FROM residents r WHERE r.UserId = u.UserId), 0) AS myprofileid,
         TRIM(CONCAT_WS(' ', u.Firstname, u.Lastname)) AS Name
  FROM users u JOIN communities c ON c.communityId = u.communityId
  WHERE u.Username = p_user AND BINARY u.Password = p_pass;
END //

-- (new password, username, user id): username is not used as a key
CREATE OR REPLACE PROCEDURE epvXLSENuRE(p_pass TEXT, p_user TEXT, p_id TEXT)
BEGIN
  UPDATE users SET Password = p_pass WHERE UserId = p_int(p_id);
END //

-- (communityId, first-name filter, last-name filter)
CREATE OR REPLACE PROCEDURE epvMyUsers(p_comm TEXT, p_first TEXT, p_last TEXT)
BEGIN
  SELECT UserId, Username, Admin, Securityadmin, Firstname, Lastname, Active, Homeadmin
  FROM users
  WHERE communityId = p_int(p_comm)
    AND Firstname LIKE CONCAT('%', TRIM(p_first), '%') AND Lastname LIKE CONCAT('%', TRIM(p_last), '%')
  ORDER BY Username;
END //

-- (password, username, SuperAdmin, Admin, Securityadmin, Homeadmin, Tenantsadmin,
--  community name, communityId, first name, last name, Active)
CREATE OR REPLACE PROCEDURE epvXLSENu(p_pass TEXT, p_user TEXT, p_super TEXT, p_admin TEXT, p_sec TEXT,
    p_home TEXT, p_tenants TEXT, p_commname TEXT, p_comm TEXT, p_first TEXT, p_last TEXT, p_active TEXT)
BEGIN
  INSERT INTO users (communityId, Username, Password, SuperAdmin, Admin, Securityadmin, Homeadmin,
                     Tenantsadmin, Firstname, Lastname, Active)
  SELECT p_int(p_comm), TRIM(p_user), p_pass, p_bool(p_super), p_bool(p_admin), p_bool(p_sec),
         p_bool(p_home), p_bool(p_tenants), TRIM(p_first), TRIM(p_last), p_bool(p_active)
  FROM DUAL
  WHERE TRIM(p_user) <> '' AND NOT EXISTS (SELECT 1 FROM users WHERE Username = TRIM(p_user));
END //

-- (UserId, Admin, Securityadmin, Homeadmin, first name, last name, Active)
CREATE OR REPLACE PROCEDURE evpbcusersupdate(p_id TEXT, p_admin TEXT, p_sec TEXT, p_home TEXT,
    p_first TEXT, p_last TEXT, p_active TEXT)
BEGIN
  UPDATE users SET Admin = p_bool(p_admin), Securityadmin = p_bool(p_sec), Homeadmin = p_bool(p_home),
                   Firstname = TRIM(p_first), Lastname = TRIM(p_last), Active = p_bool(p_active)
  WHERE UserId = p_int(p_id);
END //

-- (UserId)
CREATE OR REPLACE PROCEDURE epvMydelete(p_id TEXT)
BEGIN
  DELETE FROM users WHERE UserId = p_int(p_id);
END //

-- ================================================================ B. offline

-- (communityId) -> offline login accounts
CREATE OR REPLACE PROCEDURE evpSecurityviewOfflineUserInfo(p_comm TEXT)
BEGIN
  SELECT Username, Password FROM offlineusers WHERE communityId = p_int(p_comm);
END //

-- (communityId) -> residents for the offline cache (no NULLs; Status = payment 0/1)
CREATE OR REPLACE PROCEDURE evpSecurityviewOfflineResidentInfo(p_comm TEXT)
BEGIN
  SELECT Name, LotNumber AS Lotnumber, MaintenancePaymentStatus AS Status,
         Carone, Cartwo, Cartree, Address
  FROM residentinfo WHERE communityId = p_int(p_comm)
  ORDER BY LotNumber, Name;
END //

-- (communityId) -> visitors still expected (today or later, or permanent), by lot
CREATE OR REPLACE PROCEDURE evpSecurityviewOfflineVisitorInfo(p_comm TEXT)
BEGIN
  SELECT CONCAT_WS(' - ', Name, IF(permanent = 1, 'Permanent', DATE_FORMAT(expecteddate, '%Y-%m-%d'))) AS Visitor,
         Lot
  FROM visitors
  WHERE communityId = p_int(p_comm) AND cancel = 0
    AND (permanent = 1 OR expecteddate >= CURDATE())
  ORDER BY Lot, expecteddate;
END //

-- (communityId, username filter)
CREATE OR REPLACE PROCEDURE epvloadOfflineUsers(p_comm TEXT, p_user TEXT)
BEGIN
  SELECT UserId, Username, Password FROM offlineusers
  WHERE communityId = p_int(p_comm) AND Username LIKE CONCAT('%', TRIM(p_user), '%')
  ORDER BY Username;
END //

-- (username, password, communityId)
CREATE OR REPLACE PROCEDURE epvloadOfflineUsersAdd(p_user TEXT, p_pass TEXT, p_comm TEXT)
BEGIN
  INSERT INTO offlineusers (communityId, Username, Password) VALUES (p_int(p_comm), TRIM(p_user), p_pass);
END //

-- (UserId, username, password)
CREATE OR REPLACE PROCEDURE epvloadOfflineUsersupdate(p_id TEXT, p_user TEXT, p_pass TEXT)
BEGIN
  UPDATE offlineusers SET Username = TRIM(p_user), Password = p_pass WHERE UserId = p_int(p_id);
END //

-- (UserId)
CREATE OR REPLACE PROCEDURE epvloadOfflineUsersdelete(p_id TEXT)
BEGIN
  DELETE FROM offlineusers WHERE UserId = p_int(p_id);
END //

-- ================================================================ C. notice board
-- Search text matches the subject; a block filter keeps posts for that block and posts for everybody.

-- (search, communityId, block) -> published posts
CREATE OR REPLACE PROCEDURE epvCmomunityboardViewAll(p_search TEXT, p_comm TEXT, p_block TEXT)
BEGIN
  SELECT CommunityNoticeBoardId, Noticetext, NoticeImageurl, Firstname, Lastname, subject, Active,
         createddate, Attachment, block
  FROM boardlist
  WHERE communityId = p_int(p_comm) AND Active = 1 AND subject LIKE CONCAT('%', TRIM(p_search), '%')
    AND (TRIM(p_block) = '' OR block = '' OR block = TRIM(p_block))
  ORDER BY createddate DESC, CommunityNoticeBoardId DESC;
END //

-- (search, communityId) -> every post of the community, published or not
CREATE OR REPLACE PROCEDURE epvCmomunityboardViewAllAdmin(p_search TEXT, p_comm TEXT)
BEGIN
  SELECT CommunityNoticeBoardId, Noticetext, NoticeImageurl, Firstname, Lastname, subject, Active,
         createddate, Attachment, block
  FROM boardlist
  WHERE communityId = p_int(p_comm) AND subject LIKE CONCAT('%', TRIM(p_search), '%')
  ORDER BY createddate DESC, CommunityNoticeBoardId DESC;
END //

-- (search, communityId, UserId) -> the user's own posts, published or not
CREATE OR REPLACE PROCEDURE epvCmomunityboardViewmy(p_search TEXT, p_comm TEXT, p_user TEXT)
BEGIN
  SELECT CommunityNoticeBoardId, Noticetext, NoticeImageurl, Firstname, Lastname, subject, Active,
         createddate, Attachment, block
  FROM boardlist
  WHERE communityId = p_int(p_comm) AND UserId = p_int(p_user)
    AND subject LIKE CONCAT('%', TRIM(p_search), '%')
  ORDER BY createddate DESC, CommunityNoticeBoardId DESC;
END //

-- (search, communityId) -> posts written by administrators ("my posts" for an admin)
CREATE OR REPLACE PROCEDURE epvCmomunityboardViewadmin(p_search TEXT, p_comm TEXT)
BEGIN
  SELECT CommunityNoticeBoardId, Noticetext, NoticeImageurl, Firstname, Lastname, subject, Active,
         createddate, Attachment, block
  FROM boardlist
  WHERE communityId = p_int(p_comm) AND AuthorAdmin = 1
    AND subject LIKE CONCAT('%', TRIM(p_search), '%')
  ORDER BY createddate DESC, CommunityNoticeBoardId DESC;
END //

-- (search, communityId, lot) -> published posts for the "community updates" dialog
CREATE OR REPLACE PROCEDURE epvCmomunityboardViewAllFaces(p_search TEXT, p_comm TEXT, p_block TEXT)
BEGIN
  SELECT CommunityNoticeBoardId, Noticetext, Firstname, Lastname, subject, Active, createddate
  FROM boardlist
  WHERE communityId = p_int(p_comm) AND Active = 1 AND subject LIKE CONCAT('%', TRIM(p_search), '%')
    AND (TRIM(p_block) = '' OR block = '' OR block = TRIM(p_block))
  ORDER BY createddate DESC, CommunityNoticeBoardId DESC;
END //

-- (author UserId, notice, published, communityId, subject, block)
CREATE OR REPLACE PROCEDURE epvAddCmomunityboard(p_user TEXT, p_text TEXT, p_active TEXT, p_comm TEXT,
    p_subject TEXT, p_block TEXT)
BEGIN
  INSERT INTO noticeboard (communityId, UserId, subject, Noticetext, Active, block)
  VALUES (p_int(p_comm), p_int(p_user), p_subject, p_text, p_bool(p_active), COALESCE(TRIM(p_block), ''));
END //

-- (notice, subject, post id, UserId): the author edits text and subject
CREATE OR REPLACE PROCEDURE epvUpdateCmomunityboard(p_text TEXT, p_subject TEXT, p_id TEXT, p_user TEXT)
BEGIN
  UPDATE noticeboard SET Noticetext = p_text, subject = p_subject
  WHERE CommunityNoticeBoardId = p_int(p_id) AND UserId = p_int(p_user);
END //

-- (notice, subject, published, block, post id)
CREATE OR REPLACE PROCEDURE epvUpdateCmomunityboardadmin(p_text TEXT, p_subject TEXT, p_active TEXT,
    p_block TEXT, p_id TEXT)
BEGIN
  UPDATE noticeboard SET Noticetext = p_text, subject = p_subject, Active = p_bool(p_active),
                         block = COALESCE(TRIM(p_block), '')
  WHERE CommunityNoticeBoardId = p_int(p_id);
END //

-- (post id, UserId): the author or an administrator
CREATE OR REPLACE PROCEDURE epvRemoveCmomunityboardmy(p_id TEXT, p_user TEXT)
BEGIN
  DELETE FROM noticeboard
  WHERE CommunityNoticeBoardId = p_int(p_id)
    AND (UserId = p_int(p_user) OR EXISTS (SELECT 1 FROM users WHERE UserId = p_int(p_user) AND Admin = 1));
END //

-- (post id, image file name, UserId): the author or an administrator
CREATE OR REPLACE PROCEDURE epvUpdateIMGurlCommunities(p_id TEXT, p_file TEXT, p_user TEXT)
BEGIN
  UPDATE noticeboard SET NoticeImageurl = TRIM(p_file)
  WHERE CommunityNoticeBoardId = p_int(p_id)
    AND (UserId = p_int(p_user) OR EXISTS (SELECT 1 FROM users WHERE UserId = p_int(p_user) AND Admin = 1));
END //

-- () -> every resident e-mail address
CREATE OR REPLACE PROCEDURE EmailListings()
BEGIN
  SELECT DISTINCT EmailList FROM residents WHERE EmailList <> '' ORDER BY EmailList;
END //

-- (block) -> number of published posts of the last 24 hours for that block or for everybody
CREATE OR REPLACE PROCEDURE GetPushNotificationAlert(p_block TEXT)
BEGIN
  DECLARE n INT;
  SELECT COUNT(*) INTO n FROM noticeboard
  WHERE Active = 1 AND (block = '' OR block = TRIM(p_block))
    AND createddate >= NOW() - INTERVAL 1 DAY;
  SELECT n AS Alerts;
END //

-- ================================================================ D. home owners

-- (owner-name filter, communityId, lot filter)
CREATE OR REPLACE PROCEDURE evphomeview(p_name TEXT, p_comm TEXT, p_lot TEXT)
BEGIN
  SELECT h.HomeOwnerId, h.HomeOwner, h.Lot, DATE_FORMAT(h.Createddate, '%Y-%m-%d') AS Createddate,
         h.Status, COALESCE(u.Username, '') AS Username, h.Pictureurl
  FROM homeowners h LEFT JOIN users u ON u.UserId = h.UserId
  WHERE h.communityId = p_int(p_comm) AND h.HomeOwner LIKE CONCAT('%', TRIM(p_name), '%')
    AND (TRIM(p_lot) = '' OR h.Lot = TRIM(p_lot))
  ORDER BY h.Lot, h.HomeOwner;
END //

-- (name filter, communityId) -> accounts that can be linked to a home owner
CREATE OR REPLACE PROCEDURE epvUsersbycommunityHO(p_name TEXT, p_comm TEXT)
BEGIN
  SELECT Username FROM users
  WHERE communityId = p_int(p_comm)
    AND CONCAT_WS(' ', Username, Firstname, Lastname) LIKE CONCAT('%', TRIM(p_name), '%')
  ORDER BY Username;
END //

-- (owner name, lot, payment status, communityId, linked Username)
CREATE OR REPLACE PROCEDURE evphomeadd(p_name TEXT, p_lot TEXT, p_status TEXT, p_comm TEXT, p_user TEXT)
BEGIN
  INSERT INTO homeowners (communityId, HomeOwner, Lot, Status, UserId)
  VALUES (p_int(p_comm), TRIM(p_name), TRIM(p_lot), p_bool(p_status),
          (SELECT UserId FROM users WHERE Username = TRIM(p_user)));
END //

-- (owner name, lot, payment status, HomeOwnerId)
CREATE OR REPLACE PROCEDURE evphomeupd(p_name TEXT, p_lot TEXT, p_status TEXT, p_id TEXT)
BEGIN
  UPDATE homeowners SET HomeOwner = TRIM(p_name), Lot = TRIM(p_lot), Status = p_bool(p_status)
  WHERE HomeOwnerId = p_int(p_id);
END //

-- (HomeOwnerId)
CREATE OR REPLACE PROCEDURE evphomedel(p_id TEXT)
BEGIN
  DELETE FROM homeowners WHERE HomeOwnerId = p_int(p_id);
END //

-- (HomeOwnerId, image file name)
CREATE OR REPLACE PROCEDURE epvUpdateIMGurlhome(p_id TEXT, p_file TEXT)
BEGIN
  UPDATE homeowners SET Pictureurl = TRIM(p_file) WHERE HomeOwnerId = p_int(p_id);
END //

-- (communityId, lot) -> first / second / third home owner of the lot
CREATE OR REPLACE PROCEDURE epvAutoHomeowner1(p_comm TEXT, p_lot TEXT)
BEGIN
  SELECT HomeOwner FROM homeowners WHERE communityId = p_int(p_comm) AND Lot = TRIM(p_lot)
  ORDER BY HomeOwnerId LIMIT 1 OFFSET 0;
END //

CREATE OR REPLACE PROCEDURE epvAutoHomeowner2(p_comm TEXT, p_lot TEXT)
BEGIN
  SELECT HomeOwner FROM homeowners WHERE communityId = p_int(p_comm) AND Lot = TRIM(p_lot)
  ORDER BY HomeOwnerId LIMIT 1 OFFSET 1;
END //

CREATE OR REPLACE PROCEDURE epvAutoHomeowner3(p_comm TEXT, p_lot TEXT)
BEGIN
  SELECT HomeOwner FROM homeowners WHERE communityId = p_int(p_comm) AND Lot = TRIM(p_lot)
  ORDER BY HomeOwnerId LIMIT 1 OFFSET 2;
END //

-- ================================================================ E/F. residents

-- (first-name filter, last-name filter, communityId) -> accounts without a resident profile
CREATE OR REPLACE PROCEDURE epvUsersbycommunity(p_first TEXT, p_last TEXT, p_comm TEXT)
BEGIN
  SELECT u.Username FROM users u
  WHERE u.communityId = p_int(p_comm)
    AND u.Firstname LIKE CONCAT('%', TRIM(p_first), '%') AND u.Lastname LIKE CONCAT('%', TRIM(p_last), '%')
    AND NOT EXISTS (SELECT 1 FROM residents r WHERE r.UserId = u.UserId)
  ORDER BY u.Username;
END //

-- (first-name filter, last-name filter, communityId, lot filter)
CREATE OR REPLACE PROCEDURE epvgetresidents(p_first TEXT, p_last TEXT, p_comm TEXT, p_lot TEXT)
BEGIN
  SELECT COALESCE(u.Username, '') AS Username, r.FirstName, r.LastName,
         DATE_FORMAT(r.createddate, '%Y-%m-%d') AS createddate, r.UserId, r.TenantId
  FROM residents r LEFT JOIN users u ON u.UserId = r.UserId
  WHERE r.communityId = p_int(p_comm)
    AND r.FirstName LIKE CONCAT('%', TRIM(p_first), '%') AND r.LastName LIKE CONCAT('%', TRIM(p_last), '%')
    AND (TRIM(p_lot) = '' OR r.LotNumber = TRIM(p_lot))
  ORDER BY r.LotNumber, r.LastName, r.FirstName;
END //

-- (Username, lot) -> gives an existing account a resident profile on the lot
CREATE OR REPLACE PROCEDURE epvaddresident(p_user TEXT, p_lot TEXT)
BEGIN
  INSERT INTO residents (UserId, communityId, FirstName, LastName, LotNumber, ResidentOrTennant)
  SELECT u.UserId, u.communityId, u.Firstname, u.Lastname, TRIM(p_lot), 'Resident'
  FROM users u
  WHERE u.Username = TRIM(p_user) AND NOT EXISTS (SELECT 1 FROM residents r WHERE r.UserId = u.UserId);
END //

-- (TenantId)
CREATE OR REPLACE PROCEDURE epvdeleteresident(p_id TEXT)
BEGIN
  DELETE FROM residents WHERE TenantId = p_int(p_id);
END //

-- (home admin UserId, communityId) -> residents on the lots this home admin owns
CREATE OR REPLACE PROCEDURE evpmyHomeadminResident(p_user TEXT, p_comm TEXT)
BEGIN
  SELECT COALESCE(u.Username, '') AS Username, r.TenantId, r.LotNumber AS Lotnumber, r.UserId, r.Name,
         r.MaintenancePaymentStatus, r.Pictureurl
  FROM residentinfo r LEFT JOIN users u ON u.UserId = r.UserId
  WHERE r.communityId = p_int(p_comm)
    AND r.LotNumber IN (SELECT h.Lot FROM homeowners h
                        WHERE h.UserId = p_int(p_user) AND h.communityId = p_int(p_comm))
  ORDER BY r.LotNumber, r.Name;
END //

-- (home admin UserId, communityId) -> the lots this home admin owns
CREATE OR REPLACE PROCEDURE evpmyHomeadminLots(p_user TEXT, p_comm TEXT)
BEGIN
  SELECT DISTINCT Lot FROM homeowners
  WHERE UserId = p_int(p_user) AND communityId = p_int(p_comm)
  ORDER BY Lot;
END //

-- (password, username, SuperAdmin, Admin, Securityadmin, Homeadmin, Tenantsadmin (all '0'),
--  community name, communityId, first name, last name, lot) -> active account + tenant profile
CREATE OR REPLACE PROCEDURE epvXLSENuandResident(p_pass TEXT, p_user TEXT, p_super TEXT, p_admin TEXT,
    p_sec TEXT, p_home TEXT, p_tenants TEXT, p_commname TEXT, p_comm TEXT, p_first TEXT, p_last TEXT,
    p_lot TEXT)
BEGIN
  IF TRIM(p_user) <> '' AND NOT EXISTS (SELECT 1 FROM users WHERE Username = TRIM(p_user)) THEN
    INSERT INTO users (communityId, Username, Password, SuperAdmin, Admin, Securityadmin, Homeadmin,
                       Tenantsadmin, Firstname, Lastname, Active)
    VALUES (p_int(p_comm), TRIM(p_user), p_pass, p_bool(p_super), p_bool(p_admin), p_bool(p_sec),
            p_bool(p_home), p_bool(p_tenants), TRIM(p_first), TRIM(p_last), 1);
    INSERT INTO residents (UserId, communityId, FirstName, LastName, LotNumber, ResidentOrTennant)
    VALUES (LAST_INSERT_ID(), p_int(p_comm), TRIM(p_first), TRIM(p_last), TRIM(p_lot), 'Tenant');
  END IF;
END //

-- (UserId) -> removes the resident profile; the account too unless it holds a role
CREATE OR REPLACE PROCEDURE epvdeleteresidentbyUserId(p_user TEXT)
BEGIN
  DELETE FROM residents WHERE UserId = p_int(p_user);
  DELETE FROM users WHERE UserId = p_int(p_user)
    AND SuperAdmin = 0 AND Admin = 0 AND Securityadmin = 0 AND Homeadmin = 0 AND Tenantsadmin = 0;
END //

-- ================================================================ G. resident detail pages

-- (communityId, UserId) -> the resident profile of that account (all columns the pages read)
CREATE OR REPLACE PROCEDURE epvgetresidentsbyId(p_comm TEXT, p_user TEXT)
BEGIN
  SELECT FirstName, LastName, MiddleNameIni, LotNumber, Address,
         ElectronicTag1 AS `ElectronicTag#1`, Status, ElectronicTag2 AS `ElectronicTag#2`, Status2,
         ResidentOrTennant, Make, Model, LicNo, Make2, Model2, LicNo2, Make3, Model3, LicNo3,
         EmailList, MaintenancePaymentStatus, Pictureurl, TenantId
  FROM residents
  WHERE communityId = p_int(p_comm) AND UserId = p_int(p_user)
  ORDER BY TenantId LIMIT 1;
END //

-- (TenantId, first name, last name, middle initial, lot, address)
CREATE OR REPLACE PROCEDURE epvupdateresidenta(p_id TEXT, p_first TEXT, p_last TEXT, p_middle TEXT,
    p_lot TEXT, p_address TEXT)
BEGIN
  UPDATE residents SET FirstName = TRIM(p_first), LastName = TRIM(p_last), MiddleNameIni = TRIM(p_middle),
                       LotNumber = TRIM(p_lot), Address = p_address
  WHERE TenantId = p_int(p_id);
END //

-- (TenantId, tag 1, tag 1 active, tag 2, tag 2 active, ResidentOrTennant, make, model, plate)
CREATE OR REPLACE PROCEDURE epvupdateresidentb(p_id TEXT, p_tag1 TEXT, p_status1 TEXT, p_tag2 TEXT,
    p_status2 TEXT, p_kind TEXT, p_make TEXT, p_model TEXT, p_licno TEXT)
BEGIN
  UPDATE residents SET ElectronicTag1 = p_tag1, Status = p_bool(p_status1),
                       ElectronicTag2 = p_tag2, Status2 = p_bool(p_status2), ResidentOrTennant = p_kind,
                       Make = p_make, Model = p_model, LicNo = p_licno
  WHERE TenantId = p_int(p_id);
END //

-- (TenantId, vehicle-3 make, model, plate, e-mail, maintenance paid)  [residentC's 6-parameter form]
CREATE OR REPLACE PROCEDURE epvupdateresidentc(p_id TEXT, p_make3 TEXT, p_model3 TEXT, p_licno3 TEXT,
    p_email TEXT, p_pay TEXT)
BEGIN
  UPDATE residents SET Make3 = p_make3, Model3 = p_model3, LicNo3 = p_licno3, EmailList = TRIM(p_email),
                       MaintenancePaymentStatus = p_bool(p_pay)
  WHERE TenantId = p_int(p_id);
END //

-- (TenantId, image file name)
CREATE OR REPLACE PROCEDURE epvUpdateIMGurl(p_id TEXT, p_file TEXT)
BEGIN
  UPDATE residents SET Pictureurl = TRIM(p_file) WHERE TenantId = p_int(p_id);
END //

-- ================================================================ H. visitors registered by a resident
-- Lists return Entrydate/Exitdate as 'yyyy-MM-dd HH:mm:ss' text (1900-01-01 00:00:00 = not yet).

-- (UserId, communityId, name filter) -> all visitors of this host
CREATE OR REPLACE PROCEDURE evpmyVisitors(p_user TEXT, p_comm TEXT, p_name TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, Note, permanent
  FROM visitorlist
  WHERE UserId = p_int(p_user) AND communityId = p_int(p_comm) AND Name LIKE CONCAT('%', TRIM(p_name), '%')
  ORDER BY expecteddate DESC, VisitorId DESC;
END //

-- (UserId, communityId) -> not cancelled, not entered yet, still expected
CREATE OR REPLACE PROCEDURE evpmyVisitorsPending(p_user TEXT, p_comm TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, Note, permanent
  FROM visitorlist
  WHERE UserId = p_int(p_user) AND communityId = p_int(p_comm) AND cancel = 0 AND EntryTime IS NULL
    AND (permanent = 1 OR expecteddate IS NULL OR expecteddate >= CURDATE())
  ORDER BY expecteddate, VisitorId;
END //

-- (UserId, communityId) -> entered and not left yet
CREATE OR REPLACE PROCEDURE evpmyVisitorsPendingout(p_user TEXT, p_comm TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, Note, permanent
  FROM visitorlist
  WHERE UserId = p_int(p_user) AND communityId = p_int(p_comm) AND EntryTime IS NOT NULL AND ExitTime IS NULL
  ORDER BY EntryTime, VisitorId;
END //

-- (UserId, communityId) -> finished visits: left, cancelled, or expected in the past and never came
CREATE OR REPLACE PROCEDURE evpmyVisitorsHistory(p_user TEXT, p_comm TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, Note, permanent
  FROM visitorlist
  WHERE UserId = p_int(p_user) AND communityId = p_int(p_comm)
    AND (ExitTime IS NOT NULL OR cancel = 1
         OR (EntryTime IS NULL AND permanent = 0 AND expecteddate < CURDATE()))
  ORDER BY expecteddate DESC, VisitorId DESC;
END //

-- (name, phone, id type, id number, expected date, note, cancel, permanent, UserId, communityId, lot)
-- The registering user is the host; the lot falls back to the host's resident lot.
CREATE OR REPLACE PROCEDURE evpmyAddvisitors(p_name TEXT, p_phone TEXT, p_idtype TEXT, p_idnum TEXT,
    p_when TEXT, p_note TEXT, p_cancel TEXT, p_perma TEXT, p_user TEXT, p_comm TEXT, p_lot TEXT)
BEGIN
  INSERT INTO visitors (communityId, UserId, RegisteredBy, Name, Phone, IdType, IDnumber, expecteddate,
                        Note, cancel, permanent, Lot)
  VALUES (p_int(p_comm), p_int(p_user), p_int(p_user), p_name, p_phone, p_idtype, p_idnum, p_date(p_when),
          p_note, p_bool(p_cancel), p_bool(p_perma),
          COALESCE(NULLIF(NULLIF(TRIM(p_lot), ''), 'null'),
                   (SELECT LotNumber FROM residents WHERE UserId = p_int(p_user) ORDER BY TenantId LIMIT 1), ''));
END //

-- (name, phone, id type, id number, expected date, note, cancel, permanent, UserId, VisitorId)
-- An unreadable date ("null") keeps the stored one.
CREATE OR REPLACE PROCEDURE evpmyUpdateVisitor(p_name TEXT, p_phone TEXT, p_idtype TEXT, p_idnum TEXT,
    p_when TEXT, p_note TEXT, p_cancel TEXT, p_perma TEXT, p_user TEXT, p_id TEXT)
BEGIN
  UPDATE visitors SET Name = p_name, Phone = p_phone, IdType = p_idtype, IDnumber = p_idnum,
                      expecteddate = COALESCE(p_date(p_when), expecteddate), Note = p_note,
                      cancel = p_bool(p_cancel), permanent = p_bool(p_perma)
  WHERE VisitorId = p_int(p_id);
END //

-- (VisitorId, communityId)
CREATE OR REPLACE PROCEDURE evpmyRemoveVisitor(p_id TEXT, p_comm TEXT)
BEGIN
  DELETE FROM visitors WHERE VisitorId = p_int(p_id) AND communityId = p_int(p_comm);
END //

-- (VisitorId, image file name, UserId)
CREATE OR REPLACE PROCEDURE epvUpdateIMGurlvisitor(p_id TEXT, p_file TEXT, p_user TEXT)
BEGIN
  UPDATE visitors SET VisitorImageurl = TRIM(p_file) WHERE VisitorId = p_int(p_id);
END //

-- ================================================================ I. visitors registered by security

-- (security UserId, communityId, expected date or "null") -> visits this officer registered
CREATE OR REPLACE PROCEDURE evpmyVisitorssec(p_user TEXT, p_comm TEXT, p_when TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, expecteddate, cancel, Note, permanent
  FROM visitorlist
  WHERE RegisteredBy = p_int(p_user) AND communityId = p_int(p_comm)
    AND (p_date(p_when) IS NULL OR expecteddate = p_date(p_when))
  ORDER BY expecteddate DESC, VisitorId DESC;
END //

-- (name, phone, id type, id number, expected date, note, cancel, permanent, host UserId, communityId,
--  security UserId) -> the lot is the host's resident lot
CREATE OR REPLACE PROCEDURE evpmyAddsecvisitors(p_name TEXT, p_phone TEXT, p_idtype TEXT, p_idnum TEXT,
    p_when TEXT, p_note TEXT, p_cancel TEXT, p_perma TEXT, p_host TEXT, p_comm TEXT, p_user TEXT)
BEGIN
  INSERT INTO visitors (communityId, UserId, RegisteredBy, Name, Phone, IdType, IDnumber, expecteddate,
                        Note, cancel, permanent, Lot)
  VALUES (p_int(p_comm), p_int(p_host), p_int(p_user), p_name, p_phone, p_idtype, p_idnum, p_date(p_when),
          p_note, p_bool(p_cancel), p_bool(p_perma),
          COALESCE((SELECT LotNumber FROM residents WHERE UserId = p_int(p_host) ORDER BY TenantId LIMIT 1), ''));
END //

-- same parameters as evpmyUpdateVisitor
CREATE OR REPLACE PROCEDURE evpmyUpdateVisitorsec(p_name TEXT, p_phone TEXT, p_idtype TEXT, p_idnum TEXT,
    p_when TEXT, p_note TEXT, p_cancel TEXT, p_perma TEXT, p_user TEXT, p_id TEXT)
BEGIN
  UPDATE visitors SET Name = p_name, Phone = p_phone, IdType = p_idtype, IDnumber = p_idnum,
                      expecteddate = COALESCE(p_date(p_when), expecteddate), Note = p_note,
                      cancel = p_bool(p_cancel), permanent = p_bool(p_perma)
  WHERE VisitorId = p_int(p_id);
END //

-- ================================================================ J. security gate

-- (lot filter, communityId, first-name filter, last-name filter)
CREATE OR REPLACE PROCEDURE evpSecurityviewResidentInfo(p_lot TEXT, p_comm TEXT, p_first TEXT, p_last TEXT)
BEGIN
  SELECT UserId, Name, MaintenancePaymentStatus, Pictureurl, Carone, Cartwo
  FROM residentinfo
  WHERE communityId = p_int(p_comm) AND (TRIM(p_lot) = '' OR LotNumber = TRIM(p_lot))
    AND FirstName LIKE CONCAT('%', TRIM(p_first), '%') AND LastName LIKE CONCAT('%', TRIM(p_last), '%')
  ORDER BY LotNumber, Name;
END //

-- (communityId, today 'yyyy-MM-dd', lot filter, visitor-name filter)
-- -> today's visitors and permanent visitors, not cancelled (entered ones too, with their times)
CREATE OR REPLACE PROCEDURE evpSecurityViewEntryVisitors(p_comm TEXT, p_today TEXT, p_lot TEXT, p_name TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, Note, expecteddate, Lot, UserId,
         TenantId, VisitorImageurl, Attachment, Maintenacepay, FirstName, LastName
  FROM visitorlist
  WHERE communityId = p_int(p_comm) AND cancel = 0
    AND (expecteddate = COALESCE(p_date(p_today), CURDATE()) OR permanent = 1)
    AND (TRIM(p_lot) = '' OR Lot = TRIM(p_lot)) AND Name LIKE CONCAT('%', TRIM(p_name), '%')
  ORDER BY Lot, Name;
END //

-- (communityId, lot filter, visitor-name filter) -> visitors inside (entered, not left)
CREATE OR REPLACE PROCEDURE evpSecurityViewExitVisitors(p_comm TEXT, p_lot TEXT, p_name TEXT)
BEGIN
  SELECT Entrydate, Exitdate, VisitorId, Name, Phone, IdType, IDnumber, Note, expecteddate, Lot, UserId,
         TenantId, VisitorImageurl, Attachment, Maintenacepay, FirstName, LastName
  FROM visitorlist
  WHERE communityId = p_int(p_comm) AND EntryTime IS NOT NULL AND ExitTime IS NULL
    AND (TRIM(p_lot) = '' OR Lot = TRIM(p_lot)) AND Name LIKE CONCAT('%', TRIM(p_name), '%')
  ORDER BY EntryTime;
END //

-- (communityId, lot filter, visitor-name filter) -> permanent visitors, not cancelled
CREATE OR REPLACE PROCEDURE evpSecurityViewPermanentVisitors(p_comm TEXT, p_lot TEXT, p_name TEXT)
BEGIN
  SELECT VisitorId, Name, Phone, IdType, IDnumber, Note, Lot, UserId, TenantId, Maintenacepay,
         FirstName, LastName
  FROM visitorlist
  WHERE communityId = p_int(p_comm) AND permanent = 1 AND cancel = 0
    AND (TRIM(p_lot) = '' OR Lot = TRIM(p_lot)) AND Name LIKE CONCAT('%', TRIM(p_name), '%')
  ORDER BY Lot, Name;
END //

-- (VisitorId, security UserId) -> entry now (a new entry clears an earlier exit)
CREATE OR REPLACE PROCEDURE evpSecurityUpdateEntry(p_id TEXT, p_user TEXT)
BEGIN
  UPDATE visitors SET Entrydate = NOW(), EntryBy = p_int(p_user), Exitdate = NULL, ExitBy = NULL
  WHERE VisitorId = p_int(p_id) AND cancel = 0;
END //

-- (VisitorId, security UserId) -> exit now, for a visitor who entered
CREATE OR REPLACE PROCEDURE evpSecurityUpdateExit(p_id TEXT, p_user TEXT)
BEGIN
  UPDATE visitors SET Exitdate = NOW(), ExitBy = p_int(p_user)
  WHERE VisitorId = p_int(p_id) AND Entrydate IS NOT NULL;
END //

-- ================================================================ K. report

-- (from date, to date: "yyyy-M-d ") -> one CSV line per visit expected or entered in the range
CREATE OR REPLACE PROCEDURE rtDailyreport(p_from TEXT, p_to TEXT)
BEGIN
  SELECT CONCAT_WS(',', COALESCE(DATE_FORMAT(expecteddate, '%Y-%m-%d'), ''), Lot, Name, Phone, IdType,
                   IDnumber, COALESCE(DATE_FORMAT(EntryTime, '%Y-%m-%d %H:%i:%s'), ''),
                   COALESCE(DATE_FORMAT(ExitTime, '%Y-%m-%d %H:%i:%s'), ''),
                   IF(cancel = 1, 'cancelled', ''), Note) AS Dailyreport
  FROM visitorlist
  WHERE COALESCE(DATE(EntryTime), expecteddate) BETWEEN p_date(p_from) AND p_date(p_to)
  ORDER BY COALESCE(EntryTime, expecteddate), VisitorId;
END //

DELIMITER ;
