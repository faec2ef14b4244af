-- Documents of individuals (J58): folders (note groups) per program and the documents filed in them.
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
