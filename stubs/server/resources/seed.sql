-- Stand-in for the agency's SOAP web service / REST API: the database behind it (H2, MSSQLServer mode).
-- Agencies DEMO and TEST, users with passwords and roles, two programs (therapies), two sites, five
-- individuals, services and the referential data the login reads. Modules add tables/rows in seed/*.sql.

CREATE ALIAS AES_DECRYPT_TEXT FOR 'server.AgencyServer.aesDecrypt';

CREATE TABLE Agency(AgencyCode VARCHAR(20) PRIMARY KEY, AgencyName VARCHAR(100), DomainName VARCHAR(50),
  ServiceUser VARCHAR(50), ServicePassword VARCHAR(50), Active INT DEFAULT 1);
INSERT INTO Agency VALUES ('DEMO', 'Demo Care Agency', 'DEMO', 'svc_demo', 'Svc#Demo2024', 1),
                          ('TEST', 'Test Care Agency', 'TEST', 'svc_test', 'Svc#Test2024', 1);

-- Agency-wide settings (referential data, login flags, the key the app encrypts passwords with)
CREATE TABLE Setting(KeyName VARCHAR(60) PRIMARY KEY, KeyValue VARCHAR(400));
INSERT INTO Setting VALUES ('PhotoUploadLimit', '5'), ('SmsConsentFlag', '1'), ('PdfReaderExclusion', ''),
  ('MonthlySummaryVisible', 'true'), ('GPSFrequency', '0'), ('ExpiryTime', '60'), ('EVVValidationMode', 'NA'),
  ('EVVDistance', '0.5'), ('MobileGroupsessionAllowed', '1'), ('SessionAlertInterval', '30'),
  ('UserAuthenticationSettings', 'PASSWORD'), ('MockLocationMsg', 'Mock locations are not allowed.'),
  ('IsMockLocationAlert', '0'), ('DocumentReviewSiteBased', '0'), ('EnableGPSAccuracy', '0'),
  ('Covid19VaccineRequired', 'NA'), ('Covid19AlertMessage', ''), ('EmployeeCOVID19Required', 'NA'),
  ('PasswordKey', '12345678123456781234567812345678'), ('PasswordIV', '1234567812345678'),
  ('EVVValidationMsg', 'You are too far from the service location.'), ('EVVPunchInMsg', 'Punch in at the service location.'),
  ('SchoolTimeOverlap', 'WARNING'), ('SchoolTimeMsg', 'This service overlaps school time.'),
  ('SchoolTimeMultipleMsg', 'More than one service overlaps school time.');

CREATE TABLE AppUser(UserID INT PRIMARY KEY, UserName VARCHAR(50) UNIQUE, Password VARCHAR(100),
  FirstName VARCHAR(50), LastName VARCHAR(50), JobTitle VARCHAR(100), UserRole VARCHAR(50), EmployeeID INT,
  Admin INT DEFAULT 0, IsManager INT DEFAULT 0, IsSupervisor INT DEFAULT 0, Email VARCHAR(100), Phone VARCHAR(30),
  PinMandatory VARCHAR(10) DEFAULT 'NA', PinLength INT DEFAULT 4, SigImage CLOB, SigExists INT DEFAULT 0,
  SigMandatory INT DEFAULT 0, SigEnrollmentDate VARCHAR(30), AuthType VARCHAR(20) DEFAULT 'PASSWORD',
  PwdExpiryUnix BIGINT DEFAULT 1893456000, EmployeeImage CLOB, EmployeeImageThumbnail CLOB, ImageType VARCHAR(10), IsOnlyParentPortalUser INT DEFAULT 0, ClientPhotoEditPermission INT DEFAULT 1,
  DirectPunchIn INT DEFAULT 1, MfaChallenge INT DEFAULT 0, LastLoginDate TIMESTAMP, LastDeviceID VARCHAR(100), Active INT DEFAULT 1,
  MonthlySummaryVisible VARCHAR(10));
-- the enrolled signature a seeded user starts with (a plain stroke: base64 PNG, as get_UserSig_Mobile returns it); only a user
-- with SigExists = 1 has one enrolled
ALTER TABLE AppUser ALTER COLUMN SigImage SET DEFAULT
  'iVBORw0KGgoAAAANSUhEUgAAAHgAAAAoCAAAAAAQgWH5AAABAUlEQVR42u2XwRKDIAxE3///dHrpdJTsAhWRTgdP1UqeJNmNEosONniDN3giGNaA4RHyAHjs+VBc+rhDZA2mvTcYIwtwlAElgUEyOV7aoSK87+Ny9VFrzgF18olw5K5UyIAlOFT2w5DpK4Juo+MyldTPqawBPZtubkQlNf+dGxFbhho4cuRjHPf7hMOVQYCPqypJTSwjPFSTEg0w9pIFUzOAsuMw+rPFrnY4LrW50StJ67hUaNA6q3ICYzha0HgFOf04VWuRWAvTZlW3DKMr57CYaWFN8vKQQIF7R+H3Y8qC3Uy667XIep+bwrEGPOFlTxnr/pKYBOaB47fA+zP1T8EvD7IpuKwYsukAAAAASUVORK5CYII=';
INSERT INTO AppUser(UserID, UserName, Password, FirstName, LastName, JobTitle, UserRole, EmployeeID, Admin, IsManager,
  IsSupervisor, Email, Phone, PinMandatory, SigExists, SigMandatory, IsOnlyParentPortalUser) VALUES
  (101, 'jdoe', 'Tulip#2024x', 'Jane', 'Doe', 'Direct Support Professional', 'Employee', 5001, 0, 0, 0, 'jdoe@demo.example', '518-555-0101', 'NA', 1, 0, 0),
  (102, 'msmith', 'Maple#2024x', 'Mark', 'Smith', 'Case Manager', 'Supervisor', 5002, 0, 1, 1, 'msmith@demo.example', '518-555-0102', 'WARNING', 1, 0, 0),
  (103, 'bbroker', 'Birch#2024x', 'Beth', 'Baker', 'Broker', 'Broker', 5003, 0, 0, 0, 'bbaker@demo.example', '518-555-0103', 'NA', 0, 1, 0),
  (104, 'pparent', 'Poppy#2024x', 'Paula', 'Parent', 'Parent', 'Parent', 5004, 0, 0, 0, 'pparent@demo.example', '518-555-0104', 'NA', 1, 0, 1);

CREATE TABLE UserAgency(UserName VARCHAR(50), AgencyCode VARCHAR(20), UserType VARCHAR(30), PRIMARY KEY(UserName, AgencyCode));
INSERT INTO UserAgency VALUES ('jdoe', 'DEMO', 'Employee'), ('jdoe', 'TEST', 'Employee'), ('msmith', 'DEMO', 'Employee'),
  ('bbroker', 'DEMO', 'Broker'), ('pparent', 'DEMO', 'Parent');

-- Tokens the identity endpoint (/connect/token) hands out; REST and SOAP calls carry them as Bearer
CREATE TABLE AuthToken(Token VARCHAR(64) PRIMARY KEY, UserName VARCHAR(50), IssuedOn TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE Module(ModuleID INT PRIMARY KEY, InternalName VARCHAR(40), ModuleName VARCHAR(60), SortOrder INT);
INSERT INTO Module VALUES (1, 'SERVICEDELIVERY', 'Service Delivery', 1), (2, 'TRANSPORTATION', 'Transportation', 2),
  (3, 'PROGRAMATTENDANCE', 'Program Attendance', 3), (4, 'MONTHLYSUMMARY', 'Monthly Summary', 4), (5, 'MEETING', 'Meeting', 5),
  (6, 'DOCUMENTS', 'Documents', 6), (7, 'SEMPNOTE', 'SEMP Note', 7), (8, 'MSCNOTE', 'MSC Note', 8),
  (9, 'MEDICALHISTORY', 'Medical History', 9), (10, 'INCIDENTS', 'Incidents', 10), (11, 'ENCOUNTER', 'Encounter', 11),
  (12, 'TRAININGVIDEOS', 'Training Videos', 12), (13, 'EMARWEBSITE', 'eMAR Website', 13), (14, 'DSPEVALUATION', 'DSP Evaluation', 14),
  (15, 'POMS', 'POMS', 15), (16, 'STAFFASSESSMENT', 'Staff Assessment', 16), (17, 'DALOG', 'DA Log', 17), (18, 'ADL', 'ADL', 18),
  (19, 'BROKERAGREEMENT', 'Service Agreement', 19), (20, 'BROKERSERVICES', 'Service Documentation', 20),
  (21, 'BROKERBILLING', 'Billing Summary', 21), (22, 'FOB', 'FOB Entry', 22), (23, 'MESSAGING', 'Messaging', 23),
  (24, 'NY-START', 'NY START', 24), (25, 'WORKSCHEDULE', 'Work Schedule', 25), (26, 'MILEAGE', 'Mileage', 26),
  (27, 'STAFFACTIVITYFEES', 'Staff Activity Fees', 27), (28, 'EMAR', 'eMAR', 28), (29, 'DOCUMENT_SCAN', 'Document Scan', 29),
  (30, 'ENROLLUSERS', 'Enroll Users', 30);

CREATE TABLE UserModule(UserID INT, ModuleID INT, DefaultModule INT DEFAULT 0, PRIMARY KEY(UserID, ModuleID));
INSERT INTO UserModule(UserID, ModuleID) SELECT 101, ModuleID FROM Module WHERE InternalName IN
  ('SERVICEDELIVERY', 'PROGRAMATTENDANCE', 'DOCUMENTS', 'MEDICALHISTORY', 'INCIDENTS', 'MILEAGE', 'EMARWEBSITE', 'TRAININGVIDEOS');
INSERT INTO UserModule(UserID, ModuleID) SELECT 102, ModuleID FROM Module WHERE InternalName IN
  ('SERVICEDELIVERY', 'PROGRAMATTENDANCE', 'MONTHLYSUMMARY', 'MEETING', 'DOCUMENTS', 'MEDICALHISTORY', 'INCIDENTS', 'ENCOUNTER',
   'DSPEVALUATION', 'POMS', 'STAFFASSESSMENT', 'ADL', 'MESSAGING', 'EMAR', 'ENROLLUSERS', 'MSCNOTE', 'DALOG');
INSERT INTO UserModule(UserID, ModuleID) SELECT 103, ModuleID FROM Module WHERE InternalName IN
  ('BROKERAGREEMENT', 'BROKERSERVICES', 'BROKERBILLING', 'FOB', 'SERVICEDELIVERY');

CREATE TABLE UserRight(UserID INT, ModuleName VARCHAR(40), SignRight INT, ApproveRight INT, ReviewRight INT);
INSERT INTO UserRight SELECT um.UserID, m.InternalName, 1, CASE WHEN u.IsSupervisor = 1 THEN 1 ELSE 0 END,
  CASE WHEN u.IsSupervisor = 1 THEN 1 ELSE 0 END FROM UserModule um JOIN Module m ON m.ModuleID = um.ModuleID JOIN AppUser u ON u.UserID = um.UserID;

-- Programs (therapies), their departments, sites, individuals and services
CREATE TABLE Therapy(TherapyID INT PRIMARY KEY, TherapyType VARCHAR(60), DATherapyGroupName VARCHAR(60), IsSiteBased INT,
  SDSFlag INT DEFAULT 0, EmpTimeReqAttdApprove INT DEFAULT 0, MobileDirectPunchInActive INT DEFAULT 1,
  IsBudgetOverSpentRequired INT DEFAULT 0, TeleHealthActive INT DEFAULT 0, FaceTOFaceQTSActive INT DEFAULT 0,
  EmpTimeDepValidation VARCHAR(20) DEFAULT 'NA', CommentsRequiredForIndirectPunch INT DEFAULT 0, AllowBlockPunchin INT DEFAULT 0,
  GPSTracking VARCHAR(20) DEFAULT 'NA', EVVRequired INT DEFAULT 0, DATherapyName VARCHAR(60), DATherapyMobile VARCHAR(60),
  DATherapyBillingGroup VARCHAR(60), GPSRequired INT DEFAULT 0, BillingUnit INT DEFAULT 15, MobileServiceMandatory INT DEFAULT 0,
  AcceptServices INT DEFAULT 1, GeoFenceRequired INT DEFAULT 0, SessionOverlapAllowed INT DEFAULT 0, GroupSessionAllowed INT DEFAULT 1,
  ServiceScreenRedirection VARCHAR(20) DEFAULT 'INDIVIDUALS', EnableServiceActivity INT DEFAULT 0, SummaryRequired INT DEFAULT 1,
  IsCircleOfSupportRequired INT DEFAULT 0, ModeOfSupport VARCHAR(30) DEFAULT 'Face-to-Face');
INSERT INTO Therapy(TherapyID, TherapyType, DATherapyGroupName, IsSiteBased, TeleHealthActive, DATherapyName, DATherapyMobile,
  DATherapyBillingGroup, ServiceScreenRedirection) VALUES
  (10, 'Day Habilitation', 'Day Services', 1, 0, 'Day Habilitation', 'Day Hab', 'DAYHAB', 'INDIVIDUALS'),
  (20, 'Community Habilitation', 'Community Services', 0, 1, 'Community Habilitation', 'Community Hab', 'COMHAB', 'SERVICES');

CREATE TABLE TherapyDepartment(TherapyDepartmentID INT PRIMARY KEY, TherapyID INT, DepDescription VARCHAR(60), SDSDeptExists INT DEFAULT 0);
INSERT INTO TherapyDepartment VALUES (11, 10, 'Day Hab Staff', 0), (21, 20, 'Community Hab Staff', 0);

CREATE TABLE UserTherapy(UserID INT, TherapyID INT, EmployeeTypeGroupName VARCHAR(60) DEFAULT 'None', PRIMARY KEY(UserID, TherapyID));
INSERT INTO UserTherapy VALUES (101, 10, 'None'), (101, 20, 'None'), (102, 10, 'INTERNAL SERVICE COORDINATION'),
  (102, 20, 'INTERNAL SERVICE COORDINATION'), (103, 20, 'None');

CREATE TABLE Site(SiteID INT PRIMARY KEY, SiteName VARCHAR(60), Street VARCHAR(100), City VARCHAR(50), State VARCHAR(10),
  Zip VARCHAR(10), Lat DOUBLE, Lng DOUBLE);
INSERT INTO Site VALUES (100, 'Maple House', '12 Maple Street', 'Albany', 'NY', '12203', 42.6665, -73.8010),
                        (200, 'Oak Center', '480 Oak Avenue', 'Albany', 'NY', '12208', 42.6545, -73.7820);

CREATE TABLE TherapySite(TherapyID INT, SiteID INT, PRIMARY KEY(TherapyID, SiteID));
INSERT INTO TherapySite VALUES (10, 100), (10, 200), (20, 100);

CREATE TABLE Client(ClientID INT PRIMARY KEY, FirstName VARCHAR(50), LastName VARCHAR(50), DOB DATE, Gender VARCHAR(10),
  MaritalStatus VARCHAR(20), Street VARCHAR(100), City VARCHAR(50), State VARCHAR(10), Zip VARCHAR(10), Phone VARCHAR(30),
  Lat DOUBLE, Lng DOUBLE, Medicaid VARCHAR(20), Active INT DEFAULT 1);
INSERT INTO Client VALUES
  (1, 'Alice', 'Smith', DATE '1990-04-12', 'Female', 'Single', '7 Pine Road', 'Albany', 'NY', '12205', '518-555-0201', 42.7010, -73.8120, 'AB12345C', 1),
  (2, 'Brian', 'Jones', DATE '1985-09-30', 'Male', 'Single', '21 Elm Street', 'Albany', 'NY', '12206', '518-555-0202', 42.6690, -73.7750, 'BC23456D', 1),
  (3, 'Carla', 'Diaz', DATE '1978-01-05', 'Female', 'Married', '88 Cedar Lane', 'Troy', 'NY', '12180', '518-555-0203', 42.7284, -73.6918, 'CD34567E', 1),
  (4, 'David', 'Lee', DATE '2001-06-18', 'Male', 'Single', '3 Birch Court', 'Schenectady', 'NY', '12305', '518-555-0204', 42.8142, -73.9396, 'DE45678F', 1),
  (5, 'Emma', 'Brown', DATE '1995-11-22', 'Female', 'Single', '150 Willow Way', 'Albany', 'NY', '12209', '518-555-0205', 42.6420, -73.7900, 'EF56789G', 1);

-- Enrolment of individuals in programs at sites, and staff caseloads
CREATE TABLE ClientTherapy(ClientID INT, TherapyID INT, SiteID INT, CaseManagerID INT, PRIMARY KEY(ClientID, TherapyID));
INSERT INTO ClientTherapy VALUES (1, 10, 100, 102), (2, 10, 100, 102), (3, 10, 200, 102), (4, 20, 100, 102), (5, 20, 100, 102);
CREATE TABLE UserClient(UserID INT, ClientID INT, PRIMARY KEY(UserID, ClientID));
INSERT INTO UserClient VALUES (101, 1), (101, 2), (101, 3), (101, 4), (101, 5), (102, 1), (102, 2), (102, 3), (102, 4), (102, 5), (103, 4), (103, 5);

CREATE TABLE Service(ServiceID INT PRIMARY KEY, TherapyID INT, ServiceCode VARCHAR(20), ServiceName VARCHAR(80), UnitMinutes INT DEFAULT 15);
INSERT INTO Service VALUES (1001, 10, 'DH-ADL', 'Daily living skills', 15), (1002, 10, 'DH-SOC', 'Socialization', 15),
  (1003, 10, 'DH-MEAL', 'Meal preparation', 15), (2001, 20, 'CH-COM', 'Community integration', 15),
  (2002, 20, 'CH-SHOP', 'Shopping assistance', 15), (2003, 20, 'CH-TRAN', 'Travel training', 15);

-- Referential data read at login (get_ReferentialData_Mobile)
CREATE TABLE StaffSupportType(StaffSupportTypeID INT PRIMARY KEY, StaffSupportTypeCode VARCHAR(20), StaffSupportName VARCHAR(60));
INSERT INTO StaffSupportType VALUES (1, 'IND', 'Independent'), (2, 'VP', 'Verbal prompt'), (3, 'PP', 'Physical prompt'), (4, 'FA', 'Full assist');
CREATE TABLE ChecklistCue(MSC_ChecklistCueID INT PRIMARY KEY, CueText VARCHAR(100), CueType VARCHAR(20));
INSERT INTO ChecklistCue VALUES (1, 'Reviewed the life plan', 'CHECKLIST'), (2, 'Checked health and safety', 'CHECKLIST'),
  (3, 'Job readiness skills', 'PREVOCATIONAL'), (4, 'Work place behaviour', 'PREVOCATIONAL');
CREATE TABLE UserType(UserType VARCHAR(40) PRIMARY KEY, InternalName VARCHAR(40), ServiceDelivery INT);
INSERT INTO UserType VALUES ('Employee', 'EMPLOYEE', 1), ('Supervisor', 'SUPERVISOR', 1), ('Broker', 'BROKER', 0), ('Parent', 'PARENT', 0);
CREATE TABLE StateCode(StateID INT PRIMARY KEY, StateCode VARCHAR(5), StateName VARCHAR(40));
INSERT INTO StateCode VALUES (1, 'NY', 'New York'), (2, 'NJ', 'New Jersey'), (3, 'CT', 'Connecticut'), (4, 'MA', 'Massachusetts'), (5, 'VT', 'Vermont');
CREATE TABLE ServiceLocation(ServiceLocationID INT PRIMARY KEY, ServiceLocationName VARCHAR(60));
INSERT INTO ServiceLocation VALUES (1, 'Home'), (2, 'Community'), (3, 'Day program site'), (4, 'Work site');
CREATE TABLE ModeOfSupportType(TypeID INT PRIMARY KEY, ModeofType VARCHAR(40));
INSERT INTO ModeOfSupportType VALUES (1, 'Face-to-Face'), (2, 'Telehealth'), (3, 'Phone');

-- Devices, device/user log (unique device registration) and push opt-in
CREATE TABLE Device(DeviceID VARCHAR(100), UserName VARCHAR(50), DeviceName VARCHAR(100), OSName VARCHAR(20), OSVersion VARCHAR(20),
  AppVersion VARCHAR(20), AgencyCode VARCHAR(20), SysUserID VARCHAR(100), Active INT, RegisteredOn TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY(DeviceID, UserName));
CREATE TABLE UniqueDeviceLog(UniqueDeviceLogID INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, UniqueDeviceID VARCHAR(100),
  LoginUserID INT, DeviceName VARCHAR(100), OSName VARCHAR(20), OsVersion VARCHAR(20), AppVersion VARCHAR(20), SysUserID VARCHAR(100),
  LoginFirst INT DEFAULT 1, IsDelete INT DEFAULT 0, EnableNotification INT DEFAULT 0, LastLoginDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE(UniqueDeviceID, LoginUserID));

-- App versions offered by get_AppUpdate (the newest row per platform)
CREATE TABLE AppVersion(VersionID INT GENERATED BY DEFAULT AS IDENTITY (START WITH 100) PRIMARY KEY, Platform VARCHAR(20),
  VersionNumber VARCHAR(20), Description VARCHAR(400), AppUpdateLocation VARCHAR(20), LocalServerPath VARCHAR(200),
  MandatoryUpdate VARCHAR(5) DEFAULT 'false', MinimumVersion VARCHAR(20), MinOsVersion VARCHAR(20) DEFAULT '0',
  OSMismatchMessage VARCHAR(200), AppMessages VARCHAR(400), ReleaseDate DATE);
INSERT INTO AppVersion(VersionID, Platform, VersionNumber, Description, AppUpdateLocation, LocalServerPath, MandatoryUpdate,
  MinimumVersion, MinOsVersion, OSMismatchMessage, AppMessages, ReleaseDate) VALUES
  (1, 'ANDROID', '1.0', 'Initial release', 'PLAYSTORE', '', 'false', '1.0', '0', 'This update needs a newer Android version.', '', DATE '2024-01-01');

-- Surveys offered after login
CREATE TABLE Survey(SurveyID INT PRIMARY KEY, SurveyTitle VARCHAR(100), SurveyHashMobile VARCHAR(60), SurveyHashWeb VARCHAR(60), Active INT);
INSERT INTO Survey VALUES (1, 'Staff satisfaction survey', 'mob-staff-sat', 'web-staff-sat', 0);
CREATE TABLE SurveyResponse(UserName VARCHAR(50), SurveyID INT, Status VARCHAR(20), RespondedOn TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Employee time in/out
CREATE TABLE TimeCapture(TimeCaptureDetailID INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1000) PRIMARY KEY, UserID INT,
  TherapyID INT, TherapyDepartmentID INT, InTime TIMESTAMP, OutTime TIMESTAMP, InTimeCaptureReasonID INT DEFAULT 0,
  OutTimeCaptureReasonID INT DEFAULT 0, InComments VARCHAR(400), OutComments VARCHAR(400));
CREATE TABLE TimeCaptureClient(TimeCaptureDetailID INT, ClientID INT, PRIMARY KEY(TimeCaptureDetailID, ClientID));
CREATE TABLE EmployeeTimeLimit(UserID INT PRIMARY KEY, MaxHoursAllowed INT, OvertimeThreshold INT, MultipleIndividualAllowed INT, TimePeriod VARCHAR(20));
INSERT INTO EmployeeTimeLimit VALUES (101, 40, 40, 1, 'WEEKLY'), (102, 40, 40, 1, 'WEEKLY'), (103, 40, 40, 0, 'WEEKLY');

-- Employee PINs and login banners
CREATE TABLE EmployeePin(UserID INT PRIMARY KEY, Pin VARCHAR(20), UpdatedOn TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE Banner(DABannerID INT PRIMARY KEY, DABannerTitle VARCHAR(100), DABannerText VARCHAR(400), BannerType VARCHAR(20),
  AgreementID INT, AgreementText VARCHAR(400), Active INT);

-- Addresses known to the geocoding/directions stand-in
CREATE TABLE Address(AddressID INT PRIMARY KEY, FormattedAddress VARCHAR(200), StreetNumber VARCHAR(20), Route VARCHAR(100),
  Locality VARCHAR(50), AdminArea VARCHAR(50), PostalCode VARCHAR(10), Lat DOUBLE, Lng DOUBLE);
INSERT INTO Address VALUES
  (1, '12 Maple Street, Albany, NY 12203, USA', '12', 'Maple Street', 'Albany', 'NY', '12203', 42.6665, -73.8010),
  (2, '480 Oak Avenue, Albany, NY 12208, USA', '480', 'Oak Avenue', 'Albany', 'NY', '12208', 42.6545, -73.7820),
  (3, '7 Pine Road, Albany, NY 12205, USA', '7', 'Pine Road', 'Albany', 'NY', '12205', 42.7010, -73.8120),
  (4, '21 Elm Street, Albany, NY 12206, USA', '21', 'Elm Street', 'Albany', 'NY', '12206', 42.6690, -73.7750),
  (5, '88 Cedar Lane, Troy, NY 12180, USA', '88', 'Cedar Lane', 'Troy', 'NY', '12180', 42.7284, -73.6918),
  (6, '3 Birch Court, Schenectady, NY 12305, USA', '3', 'Birch Court', 'Schenectady', 'NY', '12305', 42.8142, -73.9396),
  (7, '150 Willow Way, Albany, NY 12209, USA', '150', 'Willow Way', 'Albany', 'NY', '12209', 42.6420, -73.7900),
  (8, '1 Market Square, Saratoga Springs, NY 12866, USA', '1', 'Market Square', 'Saratoga Springs', 'NY', '12866', 43.0831, -73.7846);

-- Every call the stand-in answered (for tests: what the app sent)
CREATE TABLE RequestLog(ID INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, Method VARCHAR(200), Request VARCHAR(1000000),
  CalledOn TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Texts of the parent-portal redirect (GetUserAppPermission) and the chat service key (SetupToken; empty = chat off)
INSERT INTO Setting VALUES ('ParentPortalDownloadMsg', 'Your account is for the parent portal. Please download the portal app.'),
  ('ParentPortalOpenMsg', 'Your account is for the parent portal. Please open the portal app.'),
  ('ParentPortalPath', 'web/mycareportal.apk'), ('ChatServiceKey', '');

-- Service sessions (client service groups) and the individuals' status in them (service delivery)
CREATE TABLE ClientServiceGroup(ClientServiceGroupID INT GENERATED BY DEFAULT AS IDENTITY (START WITH 5000) PRIMARY KEY,
  EmployeeID INT, UserID INT, SiteID INT, TherapyID INT, StartTime TIMESTAMP, EndTime TIMESTAMP, ModeOfSupport VARCHAR(30),
  SessionType VARCHAR(30), CaseManagerID INT DEFAULT 0);
CREATE TABLE BusClientLog(BusClientLogID INT GENERATED BY DEFAULT AS IDENTITY (START WITH 7000) PRIMARY KEY, ClientServiceGroupID INT,
  ClientID INT, TherapyID INT, SiteID INT, ClientStatus VARCHAR(20), StartTime TIMESTAMP, EndTime TIMESTAMP, Absent INT DEFAULT 0,
  ServiceCompletedCount INT DEFAULT 0);

-- Web pages the app opens by URL (eMAR website, training videos), served by the stand-in under BaseUrl
INSERT INTO Setting VALUES ('EmarUrlPath', 'web/emar'), ('VideosUrlPath', 'web/training-videos');

-- A user's programs with every flag the program-list parsers read (one row per user and program)
CREATE VIEW UserTherapyDetail AS
SELECT ut.UserID AS "ForUserID", t.TherapyID AS "TherapyID", t.TherapyType AS "TherapyType", t.DATherapyName AS "DATherapyName",
  t.DATherapyMobile AS "DATherapyMobile", t.DATherapyGroupName AS "DATherapyGroupName", t.DATherapyBillingGroup AS "DATherapyBillingGroup",
  ut.EmployeeTypeGroupName AS "EmployeeTypeGroupName", t.IsCircleOfSupportRequired AS "IsCircleOfSupportRequired",
  t.SummaryRequired AS "SummaryRequired", t.GPSRequired AS "GPSRequired",
  CASE WHEN pi.TherapyID = t.TherapyID THEN 1 ELSE 0 END AS "LastSignInSignOutFlag",
  CASE WHEN pi.TherapyID IS NULL THEN 0 ELSE 1 END AS "EmpPunchInActive", COALESCE(pi.TherapyID, 0) AS "PunchInTherapyID",
  COALESCE(pt.TherapyType, '') AS "PunchInTherapyType", 0 AS "Indirect", 0 AS "ClientID", '' AS "ClientName", '' AS "TimeCaptureReason",
  'false' AS "AllowMultipleSessionForPunchIn", t.IsBudgetOverSpentRequired AS "IsBudgetOverSpentRequired", 0 AS "IsIndirectRequired",
  t.FaceTOFaceQTSActive AS "FaceTOFaceQTSActive", t.TeleHealthActive AS "TeleHealthActive", t.MobileServiceMandatory AS "MobileServiceMandatory",
  t.AcceptServices AS "AcceptServices", t.SessionOverlapAllowed AS "SessionOverlapAllowed", t.EVVRequired AS "EVVRequired",
  t.GroupSessionAllowed AS "GroupSessionAllowed", '' AS "CDPAPValidationMsg", 0 AS "WarningType",
  t.ServiceScreenRedirection AS "ServiceScreenRedirection", t.EmpTimeDepValidation AS "EmpTimeDepValidation",
  0 AS "MobileServiceMandatoryOnIndividualStop", CASE WHEN pi.TherapyID = t.TherapyID THEN 1 ELSE 0 END AS "PunchInSessionActiveFlag",
  t.AllowBlockPunchin AS "AllowBlockPunchin", t.GPSTracking AS "GPSTrackingForEmployeePunchInEnable",
  t.EnableServiceActivity AS "EnableServiceActivity", t.GPSTracking AS "GPSTrackingForEmployeePunchInEnableForPunchInTherapy",
  t.IsSiteBased AS "IsSiteBased", t.BillingUnit AS "BillingUnit", t.ModeOfSupport AS "ModeOfSupport", 0 AS "IsDepartmentMandatory"
FROM UserTherapy ut JOIN Therapy t ON t.TherapyID = ut.TherapyID
LEFT JOIN (SELECT UserID, MAX(TherapyID) AS TherapyID FROM TimeCapture WHERE OutTime IS NULL GROUP BY UserID) pi ON pi.UserID = ut.UserID
LEFT JOIN Therapy pt ON pt.TherapyID = pi.TherapyID;

-- Hours and thresholds of an employee this week (program lists show them)
CREATE VIEW EmployeeHours AS
SELECT u.UserID AS "ForUserID", u.EmployeeID AS "ForEmployeeID", COALESCE(l.MaxHoursAllowed, 0) AS "Maxhoursallowed",
  CAST(COALESCE((SELECT SUM(DATEDIFF(MINUTE, tc.InTime, COALESCE(tc.OutTime, CURRENT_TIMESTAMP))) FROM TimeCapture tc
    WHERE tc.UserID = u.UserID AND tc.InTime >= DATEADD(DAY, -(ISO_DAY_OF_WEEK(CURRENT_DATE) - 1), CURRENT_DATE)), 0) / 60 AS INT) AS "HoursUsed",
  COALESCE(l.OvertimeThreshold, 0) AS "OvertimeThreshold"
FROM AppUser u LEFT JOIN EmployeeTimeLimit l ON l.UserID = u.UserID;

-- Who supervises whom (supervisor/manager lists of the evaluation and assessment modules)
CREATE TABLE UserSupervisor(SupervisorUserID INT, UserID INT, PRIMARY KEY(SupervisorUserID, UserID));
INSERT INTO UserSupervisor VALUES (102, 101), (102, 103);

-- Broker (self-direction) data of an individual: agreement/budget dates and TABS id
CREATE TABLE BrokerClient(UserID INT, ClientID INT, AgreementDate DATE, BudgetDate DATE, TabsID INT, PRIMARY KEY(UserID, ClientID));
INSERT INTO BrokerClient VALUES (103, 4, DATE '2026-01-15', DATE '2026-01-01', 40001), (103, 5, DATE '2026-02-01', DATE '2026-01-01', 40002);

-- Medical referential data (get_MedicalRefrentialData): vital-sign choice lists by category
CREATE TABLE VitalRef(Category VARCHAR(30), ID INT, Name VARCHAR(60), PRIMARY KEY(Category, ID));
INSERT INTO VitalRef VALUES ('Strength', 1, 'Strong'), ('Strength', 2, 'Weak'), ('Strength', 3, 'Thready'),
  ('Rhythm', 1, 'Regular'), ('Rhythm', 2, 'Irregular'), ('PulseLocation', 1, 'Radial'), ('PulseLocation', 2, 'Apical'),
  ('PulseLocation', 3, 'Carotid'), ('Method', 1, 'Manual'), ('Method', 2, 'Electronic'), ('TemperatureLocation', 1, 'Oral'),
  ('TemperatureLocation', 2, 'Axillary'), ('TemperatureLocation', 3, 'Tympanic'), ('TemperatureLocation', 4, 'Temporal'),
  ('Sounds', 1, 'Clear'), ('Sounds', 2, 'Wheezing'), ('Sounds', 3, 'Crackles'), ('BloodPressureMethod', 1, 'Manual cuff'),
  ('BloodPressureMethod', 2, 'Automatic cuff');

-- The way a user last chose to confirm a signature (password/PIN/biometric), kept by get_SSO_SecurityAuth_Mobile
ALTER TABLE AppUser ADD DefaultAuthType VARCHAR(20);
