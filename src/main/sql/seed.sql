-- What a first login needs: one community and one administrator (admin / admin, any lot).
-- The administrator has a resident profile, so "My profile" opens (myprofileid = its TenantId).
INSERT INTO communities (communityId, community, updateApp, updateUrl, updateNote)
VALUES (1, 'Caribe', 1, 'http://127.0.0.1/', 'A new version of the app is available.');

INSERT INTO users (UserId, communityId, Username, Password, Firstname, Lastname,
                   SuperAdmin, Admin, Securityadmin, Homeadmin, Tenantsadmin, Active)
VALUES (1, 1, 'admin', 'admin', 'Admin', 'Caribe', 0, 1, 0, 0, 0, 1);

INSERT INTO residents (TenantId, UserId, communityId, FirstName, LastName, LotNumber)
VALUES (1, 1, 1, 'Admin', 'Caribe', '1');
