-- Documents of individuals: folders (note groups) per program and the documents filed in them.
CREATE TABLE DocFolder(NoteGroupID INT PRIMARY KEY, NoteGroup VARCHAR(60), TherapyID INT, PacketFlag INT DEFAULT 0);
INSERT INTO DocFolder VALUES (301, 'Plans', 10, 0), (302, 'Assessments', 10, 0), (303, 'Consents', 10, 1), (304, 'Plans', 20, 0), (305, 'Assessments', 20, 0);
CREATE TABLE ClientDocument(DocumentNoteID INT PRIMARY KEY, ClientID INT, NoteGroupID INT, NoteTitleID INT, Category VARCHAR(60),
  DocDesc VARCHAR(120), StartDate VARCHAR(10), EndDate VARCHAR(10), StatusType VARCHAR(20), RecordID INT);
INSERT INTO ClientDocument VALUES
  (7601, 1, 301, 41, 'Habilitation Plan', 'Day habilitation plan 2026', '01-01-2026', '12-31-2026', 'Approved', 8101),
  (7602, 1, 302, 42, 'Assessment', 'Annual functional assessment', '02-10-2026', '02-10-2027', 'Signed', 8102),
  (7603, 1, 303, 43, 'Consent', 'Photo consent', '01-05-2026', '01-05-2027', 'Approved', 8103),
  (7604, 2, 301, 41, 'Habilitation Plan', 'Day habilitation plan 2026', '02-01-2026', '01-31-2027', 'Draft', 8104),
  (7605, 3, 302, 42, 'Assessment', 'Fall risk assessment', '03-03-2026', '03-03-2027', 'Approved', 8105),
  (7606, 4, 304, 44, 'Life Plan', 'Community habilitation plan', '01-15-2026', '01-14-2027', 'Approved', 8106);
-- Supervisors of the Documents and Meeting supervisor page (SupervisorManagerActivity): nbrooks / Cypress#2024x is
-- SUPERVISOR_MANAGER in Day Habilitation (two sites: Home -> site list -> the page) over jdoe and msmith; vlane / Sequoia#2024x
-- is SUPERVISOR in Community Habilitation (one site: Home -> the page) over jdoe and bbroker
INSERT INTO AppUser(UserID, UserName, Password, FirstName, LastName, JobTitle, UserRole, EmployeeID, Admin, IsManager,
  IsSupervisor, Email, Phone, PinMandatory, SigExists, SigMandatory, IsOnlyParentPortalUser) VALUES
  (112, 'nbrooks', 'Cypress#2024x', 'Nora', 'Brooks', 'Day Habilitation Supervisor', 'Supervisor', 5012, 0, 1, 1, 'nbrooks@demo.example', '518-555-0112', 'NA', 1, 0, 0),
  (113, 'vlane', 'Sequoia#2024x', 'Victor', 'Lane', 'Community Habilitation Supervisor', 'Supervisor', 5013, 0, 0, 1, 'vlane@demo.example', '518-555-0113', 'NA', 1, 0, 0);
INSERT INTO UserAgency VALUES ('nbrooks', 'DEMO', 'Employee'), ('vlane', 'DEMO', 'Employee');
INSERT INTO UserModule(UserID, ModuleID) SELECT u.UserID, m.ModuleID FROM AppUser u, Module m WHERE u.UserID IN (112, 113) AND m.InternalName IN ('DOCUMENTS', 'MEETING');
INSERT INTO UserRight VALUES (112, 'DOCUMENTS', 1, 1, 1), (112, 'MEETING', 1, 1, 1), (113, 'DOCUMENTS', 1, 1, 1), (113, 'MEETING', 1, 1, 1);
INSERT INTO UserTherapy VALUES (112, 10, 'SUPERVISOR_MANAGER'), (113, 20, 'SUPERVISOR');
INSERT INTO UserSupervisor VALUES (112, 101), (112, 102), (113, 101), (113, 103);
INSERT INTO EmployeeTimeLimit VALUES (112, 40, 40, 1, 'WEEKLY'), (113, 40, 40, 1, 'WEEKLY');
-- A case manager of one program with one site: gford / Alder#2024x is CASEMANAGER in Community Habilitation (Maple House)
-- with David Lee and Emma Brown in her caseload; Documents, Meeting, Medical History, Encounter and Monthly Summary go from Home
-- straight to them, and Incidents straight to Maple House's list
INSERT INTO AppUser(UserID, UserName, Password, FirstName, LastName, JobTitle, UserRole, EmployeeID, Admin, IsManager,
  IsSupervisor, Email, Phone, PinMandatory, SigExists, SigMandatory, IsOnlyParentPortalUser) VALUES
  (114, 'gford', 'Alder#2024x', 'Grace', 'Ford', 'Community Habilitation Case Manager', 'Employee', 5014, 0, 0, 0, 'gford@demo.example', '518-555-0114', 'NA', 1, 0, 0);
INSERT INTO UserAgency VALUES ('gford', 'DEMO', 'Employee');
INSERT INTO UserModule(UserID, ModuleID) SELECT 114, ModuleID FROM Module WHERE InternalName IN ('DOCUMENTS', 'MEETING', 'MEDICALHISTORY', 'ENCOUNTER', 'MONTHLYSUMMARY', 'INCIDENTS');
INSERT INTO UserRight VALUES (114, 'DOCUMENTS', 1, 0, 0), (114, 'MEETING', 1, 0, 0), (114, 'MEDICALHISTORY', 1, 0, 0), (114, 'ENCOUNTER', 1, 0, 0), (114, 'MONTHLYSUMMARY', 1, 0, 0), (114, 'INCIDENTS', 1, 0, 0);
INSERT INTO UserTherapy VALUES (114, 20, 'CASEMANAGER');
INSERT INTO UserClient VALUES (114, 4), (114, 5);
INSERT INTO EmployeeTimeLimit VALUES (114, 40, 40, 1, 'WEEKLY');
